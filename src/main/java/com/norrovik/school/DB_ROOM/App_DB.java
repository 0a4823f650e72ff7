/*
 * Room database holding chat_messages and chat_groups. It is built once per process through
 * getInstance and shared by every caller, which reach the tables through the two DAO methods Room
 * implements.
 */
package com.norrovik.school.DB_ROOM;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import chat.ChatGroup;
import chat.ChatGroupDao;
import chat.ChatMessage;
import chat.ChatMessageDao;

import java.util.Date;

/**
 * The app's Room store of messages and their conversations.
 */
@Database(entities = {ChatMessage.class, ChatGroup.class}, version = 1, exportSchema = false)
@TypeConverters(App_DB.DateConverter.class)
public abstract class App_DB extends RoomDatabase {

    // Created on first use. Because getInstance is synchronized, two threads calling at once
    // cannot build two databases.
    private static App_DB instance;

    public abstract ChatMessageDao messageDao();

    public abstract ChatGroupDao chatDao();

    public static synchronized App_DB getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding any activity. The file is
            // named school_db.
            instance = Room.databaseBuilder(context.getApplicationContext(), App_DB.class, "school_db").build();
        }
        return instance;
    }

    /** Dates are stored as epoch milliseconds. */
    public static class DateConverter {
        @TypeConverter
        public static Date toDate(Long millis) {
            // Null maps to null both ways, so an unset date column reads back as null.
            return millis == null ? null : new Date(millis);
        }

        @TypeConverter
        public static Long toMillis(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
