/*
 * Value object describing how one error is shown: display type, text, title, button keys and
 * texts, and an optional exception. ErrorManager builds one per parsed config entry. It relies on
 * equals to reuse the list index of an identical entry, so equals and hashCode cover all six
 * fields.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import java.util.Collections;
import java.util.List;

/**
 * Error info registered for an error code
 * */
public class ErrorInfo {
    private final ExceptionShowType showType;
    private final String text;
    private final String title;
    private final List buttonKeys;
    private final List buttonTexts;
    private final QQLiveException exception;

    /**
     * Used by the config parser, which has no exception to attach.
     */
    public ErrorInfo(ExceptionShowType showType, String text, String title, List buttonKeys, List buttonTexts) {
        this(showType, text, title, buttonKeys, buttonTexts, null);
    }

    public ErrorInfo(ExceptionShowType showType, String text, String title, List buttonKeys, List buttonTexts, QQLiveException exception) {
        this.showType = showType;
        this.text = text;
        this.title = title;
        // Null lists stay null; others become read-only views rather than copies, so the caller's
        // later changes to the given list still show through.
        if (buttonKeys == null) 
            this.buttonKeys = null;
        else
            this.buttonKeys = Collections.unmodifiableList(buttonKeys);
        if (buttonTexts == null) 
            this.buttonTexts = null;
        else
            this.buttonTexts = Collections.unmodifiableList(buttonTexts);
        this.exception = exception;
    }

    public String getText() {
        return this.text;
    }

    /**
     * showType must be non-null here, since its value is read directly.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((buttonKeys == null) ? 0 : buttonKeys.hashCode());
        result = prime * result + ((buttonTexts == null) ? 0 : buttonTexts.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((exception == null) ? 0 : exception.hashCode());
        result = prime * result + showType.getValue();
        result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ErrorInfo other = (ErrorInfo) obj;
		if (this.text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		// Show types are compared by identity, not by equals.
		if (this.showType != other.showType)
			return false;
		if (this.title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (this.exception == null) {
			if (other.exception != null)
				return false;
		} else if (!exception.equals(other.exception))
			return false;
		if (this.buttonKeys == null) {
			if (other.buttonKeys != null)
				return false;
		} else if (!buttonKeys.equals(other.buttonKeys))
			return false;
        if (this.buttonTexts == null) {
            if (other.buttonTexts != null)
                return false;
        } else if (!buttonTexts.equals(other.buttonTexts))
            return false;
		return true;
	}

}
