/*
 * Abstract RequestBase subclass giving its subclasses a File field.
 */
package com.tencent.fifteen.publicLib.http;

import java.io.File;

public abstract class FileTaskBase extends RequestBase {
	protected File file;
}
