/*
 * Reads CSV data from the app's assets into a list of string arrays, one array per record. The
 * instance form opens the asset in its constructor and parses it when readAll is called. The
 * static forms open and parse in a single call.
 */
package com.callavia.cricfit.utils;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {
    private InputStream inputStream;
    public CSVFile(Context context, String url) throws IOException {
        inputStream = context.getAssets().open(url);
    }

    /**
     * Parses the stream opened in the constructor; a successful read closes that stream.
     */
    public List<String[]> readAll(){
        return readAll(inputStream);
    }

    public static List<String[]> readAll(Context context, String url) throws IOException {
            InputStream inputStream = context.getAssets().open(url);
            return readAll(inputStream);
    }

    public static List<String[]> readAll(InputStream inputStream){
        List<String[]> resultList = new ArrayList<>();
        CSVReader reader = new CSVReader(new BufferedReader(new InputStreamReader(inputStream)));

        try {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                resultList.add(nextLine);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultList;
    }
}
