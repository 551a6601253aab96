/*
 * Builds unsaved Category and News entities from text fields, parsing the timestamp strings with
 * SimpleDateFormat in the device's default time zone. Each parse sits in its own try, so a
 * malformed string only prints a stack trace and leaves that one date null, while the remaining
 * fields are still set.
 */
package com.privotra.newsroom.utils;

import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ModelCreation {
    public static Category createCategory(String name, String createdDate, String updatedDate) {
        Category category = new Category();
        category.setName(name);
        // A fresh formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe and cannot be shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            category.setCreatedDate(simpleDateFormat.parse(createdDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            category.setUpdatedDate(simpleDateFormat.parse(updatedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return category;
    }

    public static News createNews(String title, String content,
                                  String dateEffective, Double active, Long categoryID,
                                  String createdDate, String updatedDate) {
        // parse(String) ignores trailing text, so a value that also carries a time of day still
        // parses with this date-only pattern, keeping only the day.
        SimpleDateFormat simpleDateFormatEffective = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        News news = new News();
        news.setTitle(title);
        try {
            news.setDateEffective(simpleDateFormatEffective.parse(dateEffective));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            news.setCreatedDate(simpleDateFormat.parse(createdDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            news.setUpdatedDate(simpleDateFormat.parse(updatedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        news.setContent(content);
        news.setActive(active);
        news.setCategoryID(categoryID);
        return news;
    }
}
