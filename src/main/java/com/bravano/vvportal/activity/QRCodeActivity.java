package com.bravano.vvportal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scans a QR code with the scanner app the device offers for the standard scan intent and hands
 * the text back to the caller: result 2 with the text as extra "data", or result 3 when no scanner
 * is there or it returns nothing. Cancelling the scan returns RESULT_CANCELED.
 */
public class QRCodeActivity extends Activity {

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent scan = new Intent(ACTION_SCAN);
            scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
            try {
                startActivityForResult(scan, REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                finishWith(3, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) return;
        if (resultCode == RESULT_CANCELED) {
            finishWith(RESULT_CANCELED, null);
            return;
        }
        String text = data != null ? data.getStringExtra("SCAN_RESULT") : null;
        if (text == null || text.isEmpty()) {
            finishWith(3, null);
        } else {
            finishWith(2, text);
        }
    }

    private void finishWith(int resultCode, String text) {
        Intent result = new Intent();
        if (text != null) result.putExtra("data", text);
        setResult(resultCode, result);
        finish();
    }
}
