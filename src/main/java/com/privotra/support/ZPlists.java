/*
 * Loads property-list XML from the app's assets and parses it with xmlwise into a Map or List;
 * both loaders return null if the asset can't be opened or the XML fails to parse.
 */
package com.privotra.support;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class ZPlists {

    private static StringBuffer openFileFromAssets(Context context, String fileName){
        Scanner scanner = null;

        try {
            scanner = new Scanner(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        StringBuffer strBuffer = new StringBuffer();
        // hasNext looks for a token, so trailing lines holding only whitespace are left out; each
        // kept line gets a '\n' appended.
        while(scanner.hasNext()){
            String s = scanner.nextLine();
            strBuffer.append(s).append('\n');
        }
        if(scanner != null) scanner.close();
        return strBuffer;
    }

    public static <T,V> Map<T,V> loadMap(Context context, String fileName){
        StringBuffer buffer = openFileFromAssets(context, fileName);
        if(buffer != null){
            try {
                // The cast checks only that the root is a Map, so a non-dictionary root throws
                // ClassCastException; key and value types stay unchecked.
                Map<T,V> map = (Map<T,V>) Plist.objectFromXml(buffer.toString());
                return map;
            } catch (XmlParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> List<T> loadArray(Context context, String fileName){
        StringBuffer buffer = openFileFromAssets(context, fileName);
        if(buffer != null){
            try {
                List<T> list = (List<T>) Plist.objectFromXml(buffer.toString());
                return list;
            } catch (XmlParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
