/*
 * Holds one news row mapped by greenDAO and offers static helpers that reach the database through
 * the NewsDao taken from NewsRoomSQLHelper's session on every call. Reads come back sorted by
 * effective date, oldest first. Writes go through insertOrReplace, so an entity whose id matches
 * an existing row overwrites it. The string-based insert hands date parsing to ModelCreation, and
 * the relative-time helper formats dateEffective against the current clock.
 */
package com.privotra.newsroom.greendao.dbmodel;

import android.text.format.DateUtils;

import com.privotra.newsroom.utils.ModelCreation;
import com.privotra.newsroom.utils.NewsRoomSQLHelper;

import java.util.Date;
import java.util.List;

public class News {
    private Long id;
    private String title;
    /**
     * Day the item takes effect: the sort key for getAll and findByCategory, and the instant that
     * getRelativeTimeSpanString measures from.
     */
    private Date dateEffective;
    private String content;
    private Double active;
    private Date createdDate;
    private Date updatedDate;
    private Long categoryID;

    public News() {
    }

    public News(Long id) {
        this.id = id;
    }

    public News(Long id, String title, Date dateEffective, String content, Double active, Date createdDate, Date updatedDate, Long categoryID) {
        this.id = id;
        this.title = title;
        this.dateEffective = dateEffective;
        this.content = content;
        this.active = active;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.categoryID = categoryID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDateEffective() {
        return dateEffective;
    }

    public void setDateEffective(Date dateEffective) {
        this.dateEffective = dateEffective;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getActive() {
        return active;
    }

    public void setActive(Double active) {
        this.active = active;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Long categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * Equality rests only on the ids; title, content, dates and category are ignored, so two
     * instances sharing an id count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof News))
            return false;
        News other = (News) o;
        return other.getId().equals(this.getId());
    }

    public static List<News> getAll() {
        return News.getDao()
                .queryBuilder()
                .orderAsc(NewsDao.Properties.DateEffective)
                .list();
    }

    /**
     * unique() gives null when no row has this id.
     */
    public static News findByID(long id) {
        return News.getDao().queryBuilder().where(NewsDao.Properties.Id.eq(id)).unique();
    }

    /**
     * Filters on categoryID and keeps the same oldest-first order as getAll.
     */
    public static List<News> findByCategory(Long categoryID) {
        return News.getDao().queryBuilder()
                .where(NewsDao.Properties.CategoryID.eq(categoryID))
                .orderAsc(NewsDao.Properties.DateEffective)
                .list();
    }

    /**
     * Dates arrive as text and are parsed by ModelCreation; the built entity carries no id when it
     * is written.
     */
    public static News insert(String newsTitle, String newsContent,
                              String newsDateEffective, Double newsActive, Long categoryID, String createdDate, String updatedDate) {
        News news = ModelCreation.createNews(newsTitle, newsContent, newsDateEffective, newsActive, categoryID, createdDate, updatedDate);
        return News.insert(news);

    }

    /**
     * insertOrReplace overwrites any row with the same key, and the same instance is handed back
     * to the caller.
     */
    public static News insert(News news) {
        News.getDao().insertOrReplace(news);
        return news;
    }

    /**
     * The row is read first because the DAO's delete takes an entity; the value returned is
     * whatever that lookup found.
     */
    public static News delete(long id) {
        News news = News.findByID(id);
        News.getDao().delete(news);
        return news;
    }

    /**
     * No DAO is cached here; each helper asks NewsRoomSQLHelper for the session again.
     */
    public static NewsDao getDao() {
        DaoSession daoSession = NewsRoomSQLHelper.getDaoSession();
        return daoSession.getNewsDao();
    }

    /**
     * With DAY_IN_MILLIS as the minimum resolution, spans shorter than a day are not given in
     * hours or minutes; dateEffective must be set before this is called.
     */
    public String getRelativeTimeSpanString() {
        return DateUtils.getRelativeTimeSpanString(dateEffective.getTime(),
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

}
