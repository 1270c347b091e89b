/* Stand-in for the game's native engine library libgame.so (not available here):
 * implements the native methods of com.torveria.TorveriaJniHelper by logging each call
 * through android.util.Log.i("game", ...). */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* Formats a message and passes it to android.util.Log.i("game", msg). */
static void log_call(JNIEnv *env, const char *fmt, ...) {
	char buf[1024];
	va_list ap;
	jclass log_class;
	jmethodID log_i;
	jstring tag;
	jstring msg;

	va_start(ap, fmt);
	vsnprintf(buf, sizeof(buf), fmt, ap);
	va_end(ap);

	log_class = (*env)->FindClass(env, "android/util/Log");
	if (log_class == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	log_i = (*env)->GetStaticMethodID(env, log_class, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	if (log_i == NULL) {
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, log_class);
		return;
	}
	tag = (*env)->NewStringUTF(env, "game");
	msg = (*env)->NewStringUTF(env, buf);
	if (tag != NULL && msg != NULL) {
		(*env)->CallStaticIntMethod(env, log_class, log_i, tag, msg);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
	}
	if (tag != NULL) {
		(*env)->DeleteLocalRef(env, tag);
	}
	if (msg != NULL) {
		(*env)->DeleteLocalRef(env, msg);
	}
	(*env)->DeleteLocalRef(env, log_class);
}

/* Copies the UTF chars of s into out (truncated to size); a null string gives "null". Returns out. */
static const char *utf_chars(JNIEnv *env, jstring s, char *out, size_t size) {
	const char *chars;

	if (s == NULL) {
		snprintf(out, size, "null");
		return out;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL) {
		(*env)->ExceptionClear(env);
		snprintf(out, size, "null");
		return out;
	}
	snprintf(out, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return out;
}

#define STR_MAX 256

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_naviteNotifyEvent(JNIEnv *env, jclass cls, jstring eventName) {
	char a[STR_MAX];
	log_call(env, "naviteNotifyEvent(%s)", utf_chars(env, eventName, a, sizeof(a)));
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeBuySuccess91(JNIEnv *env, jclass cls) {
	log_call(env, "nativeBuySuccess91()");
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeRemoveOrderSerial(JNIEnv *env, jclass cls, jstring serial) {
	char a[STR_MAX];
	log_call(env, "nativeRemoveOrderSerial(%s)", utf_chars(env, serial, a, sizeof(a)));
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeCallBuyGold(JNIEnv *env, jclass cls, jint goldCount, jstring productId) {
	char a[STR_MAX];
	log_call(env, "nativeCallBuyGold(%d, %s)", (int)goldCount, utf_chars(env, productId, a, sizeof(a)));
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeRecordOrderSerial(JNIEnv *env, jclass cls, jstring serial) {
	char a[STR_MAX];
	log_call(env, "nativeRecordOrderSerial(%s)", utf_chars(env, serial, a, sizeof(a)));
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeGetFreeGoldSucc(JNIEnv *env, jclass cls, jint goldCount, jstring functionId) {
	char a[STR_MAX];
	log_call(env, "nativeGetFreeGoldSucc(%d, %s)", (int)goldCount, utf_chars(env, functionId, a, sizeof(a)));
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeReEnterGame(JNIEnv *env, jclass cls) {
	log_call(env, "nativeReEnterGame()");
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeTpLoginResult(JNIEnv *env, jclass cls, jstring result, jstring session, jint loginFlag) {
	char a[STR_MAX];
	char b[STR_MAX];
	log_call(env, "nativeTpLoginResult(%s, %s, %d)", utf_chars(env, result, a, sizeof(a)),
			utf_chars(env, session, b, sizeof(b)), (int)loginFlag);
}

JNIEXPORT void JNICALL Java_com_torveria_TorveriaJniHelper_nativeTpBuyResult(JNIEnv *env, jclass cls, jint buyFlag) {
	log_call(env, "nativeTpBuyResult(%d)", (int)buyFlag);
}
