/*
 * Reads phone contacts as Contecter objects holding a name and a phone number, either from the
 * device contacts provider or from the SIM's icc/adn provider. getAllConactsInfos runs the device
 * query on a new background thread and delivers the list to the caller's Handler as a Serializable
 * under "contacts", with what set to 1. Each query method replaces its list field with a fresh
 * list and reuses a shared Contecter field for the current row, so concurrent calls on one
 * instance share state.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.valrafen.medical.medical_android.circle.domain.Contecter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录信息
 * 
 */
public class GetContactsInfo {
    Context context;
    /**
     * Holds the row most recently built by getLocalContactsInfos; a new object is made for each
     * row, so list entries are distinct.
     */
    Contecter contactsInfo;
    Contecter SIMContactsInfo;
    /**
     * Contacts read by the last call; each call starts a new list.
     */
    List<Contecter> localList = new ArrayList<Contecter>();
    List<Contecter> SIMList = new ArrayList<Contecter>();

    public GetContactsInfo(Context context) {
        this.context = context;
    }

    /**
     * The Handler decides which thread receives the result; one created on the main looper
     * delivers the list to the UI thread.
     */
    public void getAllConactsInfos(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The cast relies on the returned list being an ArrayList, which implements
                // Serializable.
                bundle.putSerializable("contacts", (Serializable) getLocalContactsInfos());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
    public List<Contecter> getLocalContactsInfos() {
        // Replacing the list means a second call does not append to the first call's results.
        localList = new ArrayList<Contecter>();
        ContentResolver cr = context.getContentResolver();
        String[] projection = {
                Phone.CONTACT_ID, 
                Phone.DISPLAY_NAME, 
                Phone.NUMBER, 
                Phone.PHOTO_ID
        };
        // Phone rows are one per number, so a contact with two numbers yields two entries. They
        // are sorted by display name using locale-aware collation.
        Cursor cur = cr.query(Phone.CONTENT_URI, projection, null, null, Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC");
        if (cur != null) {
            while (cur.moveToNext()) {
                contactsInfo = new Contecter();
                contactsInfo.phone = cur.getString(cur.getColumnIndex(Phone.NUMBER));
                contactsInfo.name = cur.getString(cur
                        .getColumnIndex(Phone.DISPLAY_NAME));
                localList.add(contactsInfo);
            }
            cur.close();
        }
        return localList;
    }

    public List<Contecter> getSIMContactsInfos() {
        SIMList = new ArrayList<Contecter>();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        System.out.println("---------SIM--------");
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");
        // A null projection returns all columns; the SIM provider's "name" and "number" columns
        // are read below.
        Cursor cursor = cr.query(uri, null, null, null, Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC");

        // query may return null (no SIM contacts); the list is then returned empty.
        if (cursor == null) {
            return SIMList;
        }
        while (cursor.moveToNext()) {
            SIMContactsInfo = new Contecter();
            SIMContactsInfo.name = cursor.getString(cursor
                    .getColumnIndex("name"));
            SIMContactsInfo.phone = cursor.getString(cursor
                    .getColumnIndex("number"));
            SIMList.add(SIMContactsInfo);
        }
        // The cursor is closed before returning so it is not left open once all rows are copied.
        cursor.close();
        return SIMList;
    }

}
