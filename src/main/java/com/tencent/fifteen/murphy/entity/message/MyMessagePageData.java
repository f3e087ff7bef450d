/*
 * Holds a message page for parceling: a list of messages, a title, content and a read flag on top
 * of BaseData. writeToParcel writes the fields in a fixed order, and MyMessagePageDataCreator
 * reads them back in that same order.
 */
package com.tencent.fifteen.murphy.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;

import java.util.ArrayList;

public class MyMessagePageData extends BaseData
{
    ArrayList messages;
    String title;
    String content;
    Boolean read;

    /**
     * Android finds this field by name when unparceling; it delegates to MyMessagePageDataCreator.
     */
    public static final Parcelable.Creator CREATOR = new MyMessagePageDataCreator();

    public MyMessagePageData()
    {
    }

    public ArrayList getMessages()
    {
        return this.messages;
    }

    public void setMessages(ArrayList messages)
    {
        this.messages = messages;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public Boolean getRead()
    {
        return read;
    }

    public void setRead(Boolean read)
    {
        this.read = read;
    }

    /**
     * The order here must match MyMessagePageDataCreator.parsePageData: superclass data, then
     * title, content, the read flag and the list. Changing one side alone shifts every later read.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // read is unboxed here, so it must be set before parceling. true is written as 1 and false
        // as 0.
        dest.writeInt(this.read ? 1 : 0);
        dest.writeList(this.messages);
    }
}
