package com.galnovio.sdk.pay.net.chain;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the saved SMS payment records: files named smspayment_*, each one record of six
 * comma-separated fields.
 */
public class SmsPaymentFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith("smspayment_");
    }
}
