package com.norrimex.db.dao;

import androidx.room.Dao;

/**
 * Room access to the cached testimonial rows; the app calls no query on it yet.
 */
@Dao
public interface TestimonialDao {
}
