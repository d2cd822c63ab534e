/*
 * Pairs a table name with its array of keys, both set once in the constructor; getKeys returns the
 * same array the constructor was given.
 */
package com.elrimex.reader.database.entity;

/**
 * this class describes the tables in SQL LITE database.
 */
public class Entity {
    private String tableName;
    private String[] keys;

    public Entity(String table, String[] keys) {
        tableName = table;
        this.keys = keys;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getKeys() {
        return keys;
    }

}
