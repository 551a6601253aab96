package com.privotra.newsroom.greendao.dbmodel;

import com.privotra.newsroom.utils.NewsRoomSQLHelper;

import java.util.Date;
import java.util.List;

/**
 * Entity for one news category. The static helpers read and write through the DAO of the shared
 * session from NewsRoomSQLHelper.
 */
public class Category {
    private Long id;
    private String name;
    private Date createdDate;
    private Date updatedDate;

    public Category() {
    }

    public Category(Long id, String name, Date createdDate, Date updatedDate) {
        this.id = id;
        this.name = name;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public static List<Category> getAll() {
        return Category.getDao().loadAll();
    }

    /**
     * insertOrReplace overwrites any row with the same id. Returns the same instance it was given.
     */
    public static Category insert(Category category) {
        Category.getDao().insertOrReplace(category);
        return category;
    }

    /**
     * Returns the deleted category, or null when no row has this id.
     */
    public static Category delete(long id) {
        Category category = Category.getDao().load(id);
        Category.getDao().deleteByKey(id);
        return category;
    }

    public static CategoryDao getDao() {
        DaoSession daoSession = NewsRoomSQLHelper.getDaoSession();
        return daoSession.getCategoryDao();
    }

    /**
     * The screens' ArrayAdapters show a category through this.
     */
    @Override
    public String toString() {
        return name;
    }
}
