/*
 * Keeps the context, click handler and optional callback for an error dialog, and fills default
 * button data from string resources when both required arguments are present.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.content.Context;

import com.tencent.fifteen.R;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorDialogBuilder {
    private Context context;
    private ErrorClickListener handler;
    private Map listeners;

    private final List buttonTypes = new ArrayList(1);
    private final List buttonTexts = new ArrayList(2);
    private List codes;
    private List dialogs;
    

    public ErrorDialogBuilder(Context context, ErrorClickListener handler, ErrorCallback callback) {
        // A null context or handler throws only in debug builds; otherwise construction returns
        // with every field unset and codes and dialogs left null.
        if (context == null || handler == null) { 
            if (Logger.isDebug())
                throw new IllegalArgumentException("参数不能为空");
        } else {
            if (callback != null) {
                Map mListener = new HashMap();
                // The callback is stored only when given, under a fixed integer key.
                mListener.put(-3414098, callback);
                listeners = mListener;
            }
            this.context = context;
            this.handler = handler;
            initButtons(context);
        }
    }
    
    /**
     * Registers one button type, 1, and two texts (the default action and cancel), then starts
     * empty code and dialog lists.
     */
    private void initButtons(Context context) {
        buttonTypes.add(1);

        buttonTexts.add(context.getString(R.string.exception_dialog_default_button_text_1));
        buttonTexts.add(context.getString(R.string.cancel));

        codes = new ArrayList();
        dialogs = new ArrayList();
    }

}
