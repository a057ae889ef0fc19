/*
 * Application subclass that gives out a database and a repository, each built lazily on first
 * access. It stores itself in a volatile static field during onCreate, so code without a Context
 * can reach it through getInstance.
 */
package com.ralravex.modmaker

import android.app.Application
import com.ralravex.modmaker.data.AppDatabase
import com.ralravex.modmaker.data.ModRepository

/**
 * Application class.  Holds app-wide singletons (database, repository).
 */
class ModMakerApp : Application() {

    /** Lazy-initialized database */
    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }

    /** Lazy-initialized repository */
    val repository: ModRepository by lazy { ModRepository(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @Volatile
        private var instance: ModMakerApp? = null

        /** Static accessor — safe only after onCreate() */
        fun getInstance(): ModMakerApp {
            // Throws IllegalStateException whenever onCreate has not yet stored the instance.
            return instance ?: throw IllegalStateException(
                "ModMakerApp not initialized. Ensure the application class is set in AndroidManifest."
            )
        }
    }
}
