/* Source of the stand-ins for libjpush.so and libpyro_android.so: the game loads these libraries,
 * but nothing here calls any of their functions, so they export nothing. */
typedef int stub_empty_unit;
