package com.norrimex.db.dao;

import androidx.room.Dao;

/**
 * Room access to the cached quote rows; the app calls no query on it yet.
 */
@Dao
public interface QuoteDao {
}
