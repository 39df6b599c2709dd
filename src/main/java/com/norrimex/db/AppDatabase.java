/*
 * Declares the Room database and exposes one DAO accessor for each entity kind. A single shared
 * instance is kept in a volatile static field. Callers go through Companion.getDatabase, which
 * builds the database on first use under a lock and stores it with setInstance. getInstance only
 * reads the field and returns null until that has happened.
 */
package com.norrimex.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norrimex.db.dao.NoticeDao;
import com.norrimex.db.dao.PhotoDao;
import com.norrimex.db.dao.PhotoSliderDao;
import com.norrimex.db.dao.QuoteDao;
import com.norrimex.db.dao.TestimonialDao;

import kotlin.jvm.internal.Intrinsics;

abstract public class AppDatabase extends RoomDatabase {

    /**
     * Room.databaseBuilder uses this as the database file name, so a different value opens a
     * separate file instead of the existing data.
     */
    public static final String DATABASE_NAME = "northpointschool";

    abstract public PhotoDao photoDao();
    abstract public NoticeDao noticeDao();
    abstract public PhotoSliderDao photoSliderDao();
    abstract public TestimonialDao testimonialDao();
    abstract public QuoteDao quoteDao();

    /**
     * volatile means a thread that sees a non-null value in getDatabase's unlocked first check
     * also sees a fully built database.
     */
    private static volatile AppDatabase instance = null;

    public static final AppDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(AppDatabase database) {
        instance = database;
    }

    public static final class Companion {
        // Double-checked locking so only one database instance is built.
        public final AppDatabase getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AppDatabase tempInstance = getInstance();
            if (tempInstance == null) {
                synchronized (this) {
                    // Read again inside the lock, because another thread may have built and stored
                    // the database after the first check but before this thread got the lock.
                    tempInstance = AppDatabase.getInstance();
                    if (tempInstance == null) {
                        RoomDatabase instance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME).build();
                        Intrinsics.checkExpressionValueIsNotNull(instance, "Room.databaseBuilder(con…a, DATABASE_NAME).build()");
                        tempInstance = (AppDatabase) instance;
                        setInstance(tempInstance);
                    }

                }
            }
            return tempInstance;
        }

        private Companion() {
        }

    }
    /**
     * This single Companion instance is also the lock object that getDatabase synchronizes on.
     */
    public static final Companion Companion = new Companion();
}
