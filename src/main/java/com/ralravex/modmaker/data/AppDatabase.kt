/*
 * Room database with a single ModProject entity table that hands out its DAO through modDao. It
 * keeps one process-wide instance, built from the application context so no Activity is held.
 */
package com.ralravex.modmaker.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralravex.modmaker.model.ModProject

/**
 * Room database definition.
 */
@Database(
    entities = [ModProject::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun modDao(): ModDao

    companion object {
        private const val DATABASE_NAME = "modmaker_db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the singleton database instance.
         * Thread-safe via double-checked locking.
         */
        fun getInstance(context: Context): AppDatabase {
            // The outer check skips locking once the database exists. The second check inside the
            // lock stops two threads that both saw null from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                .build()
                .also { INSTANCE = it }
            }
        }
    }
}
