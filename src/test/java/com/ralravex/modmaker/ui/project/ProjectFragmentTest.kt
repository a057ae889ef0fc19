/*
 * Covers the Projects tab end to end: creating projects through the dialog, selecting one,
 * packaging and sharing its zip, and deleting after a confirm. The later tests call the
 * repository, the DAO, ModPacker and the model helpers directly. They check storage order, name
 * cleaning, manifest escaping, file listing and type mapping. Database and packing work happens
 * off the main thread, so results are awaited through waitUntil or read with runBlocking.
 */
package com.ralravex.modmaker.ui.project

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.modmaker.AppTest
import com.ralravex.modmaker.ModMakerApp
import com.ralravex.modmaker.R
import com.ralravex.modmaker.data.AppDatabase
import com.ralravex.modmaker.model.ModFile
import com.ralravex.modmaker.model.ModProject
import com.ralravex.modmaker.util.ModPacker
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProjectFragmentTest : AppTest() {

    private val recycler get() = activity.findViewById<RecyclerView>(R.id.project_recycler)!!

    private fun rowTexts(id: Int) = (0 until recycler.childCount)
        .map { recycler.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    private fun openWithProject(name: String): ModProject {
        openTab(R.id.nav_project)
        createProjectThroughDialog(name)
        waitUntil { recycler.childCount == 1 }
        // single() also checks that exactly one project exists in the database.
        return runBlocking { AppDatabase.getInstance(activity).modDao().getAllProjectsList().single() }
    }

    private fun clickRow(buttonId: Int, row: Int = 0) {
        recycler.getChildAt(row).findViewById<View>(buttonId)!!.performClick()
        idle()
    }

    @Test
    fun createsProjectsNewestFirst() {
        openTab(R.id.nav_project)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_state)!!.visibility)

        // Profile position 1 is stored as "terraria", as the game column below shows; the default
        // position 0 gives "minecraft".
        createProjectThroughDialog("Alpha", profile = 1)
        waitUntil { recycler.childCount == 1 }
        assertEquals(activity.getString(R.string.project_saved), lastToast())
        // The sleep gives Beta a later timestamp, so it sorts ahead of Alpha.
        Thread.sleep(5)
        createProjectThroughDialog("Beta")
        waitUntil { recycler.childCount == 2 }
        assertEquals(listOf("Beta", "Alpha"), rowTexts(R.id.project_name))
        assertEquals(listOf("minecraft", "terraria"), rowTexts(R.id.project_game))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_state)!!.visibility)

        // A blank name is rejected; with nothing to wait on, the test sleeps, idles and checks the
        // count is still two.
        createProjectThroughDialog("   ")
        Thread.sleep(100)
        idle()
        assertEquals(2, recycler.childCount)
    }

    @Test
    fun selectsAProject() {
        val project = openWithProject("Alpha")
        recycler.getChildAt(0).performClick()
        // The row click writes to the activity-scoped ProjectViewModel, and the data-class
        // equality compares every stored field.
        assertEquals(project, ViewModelProvider(activity)[ProjectViewModel::class.java].selectedProject.value)
    }

    @Test
    fun packagesAndSharesTheZip() {
        val project = openWithProject("My Mod")
        // Sharing before any zip exists only shows a hint toast.
        clickRow(R.id.btn_share)
        assertEquals(activity.getString(R.string.project_package_first), lastToast())

        val texture = File(activity.filesDir, "projects/${project.id}/textures/stone.png")
        texture.parentFile!!.mkdirs()
        texture.writeText("png")
        File(texture.parentFile!!.parentFile, "mod.json").writeText("{}")  // the generated one stands
        clickRow(R.id.btn_package)
        // The export name replaces the space, so "My Mod" becomes My_Mod.zip under files/exports.
        val zip = File(activity.filesDir, "exports/My_Mod.zip")
        waitUntil { lastToast() == activity.getString(R.string.project_packaged, zip.absolutePath) }
        // The generated mod.json comes first and carries the project name; only one mod.json entry
        // is read, so the stray one in the folder is not packed after it.
        ZipInputStream(zip.inputStream()).use {
            assertEquals("mod.json", it.nextEntry!!.name)
            assertEquals("My Mod", JSONObject(it.readBytes().decodeToString()).getString("name"))
            assertEquals("textures/stone.png", it.nextEntry!!.name)
            assertEquals("png", it.readBytes().decodeToString())
            assertNull(it.nextEntry)
        }

        clickRow(R.id.btn_share)
        // Robolectric records the chooser intent instead of showing it.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ralravex.modmaker.fileprovider", uri.authority)
        // Reading the URI through the content resolver returns exactly as many bytes as the zip
        // file holds.
        assertEquals(zip.length(), activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.size.toLong())
    }

    @Test
    fun deletesAfterConfirm() {
        openWithProject("Alpha")
        clickRow(R.id.btn_delete)
        // Cancelling the confirm leaves the row in place; only the positive button deletes.
        dialog().click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, recycler.childCount)
        clickRow(R.id.btn_delete)
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        waitUntil { recycler.adapter!!.itemCount == 0 }
        assertEquals(activity.getString(R.string.project_deleted), lastToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_state)!!.visibility)
    }

    // ── Rules the projects rest on ────────────────────────────────────────────────

    @Test
    fun repositoryStoresFiltersAndReorders() = runBlocking {
        // The tab is opened only to start the app, so that the application and its repository
        // exist.
        openTab(R.id.nav_project)
        val repository = (activity.application as ModMakerApp).repository
        val full = ModProject(
            name = "Full", gameProfile = "terraria", description = "d", version = "2.0", changelog = "c",
            fileCount = 2, thumbnailPath = "/t.png", modFiles = listOf("a.png", "b.json"),
            createdAt = 1, updatedAt = 2
        )
        val fullId = repository.saveProject(full)
        // Every field survives a save and load, including the list of mod files and both
        // timestamps.
        assertEquals(full.copy(id = fullId), repository.loadProject(fullId))
        val otherId = repository.saveProject(ModProject(name = "Other", gameProfile = "minecraft", updatedAt = 3))
        assertNull(repository.loadProject(999))
        assertEquals(2, repository.getProjectCount())

        val dao = AppDatabase.getInstance(activity).modDao()
        // The list is newest first by updatedAt: Other has 3 and Full has 2, so Other comes first.
        assertEquals(listOf(otherId, fullId), dao.getAllProjectsList().map { it.id })
        // The update stamps updatedAt with the current time, which is far above 3, so Full moves
        // to the front.
        repository.updateProject(full.copy(id = fullId, version = "2.1"))
        val updated = dao.getAllProjectsList()
        assertEquals(listOf(fullId, otherId), updated.map { it.id })
        assertTrue(updated[0].updatedAt > 3)

        val terraria = repository.getProjectsByGame("terraria")
        // The query behind this LiveData runs only while it has an observer, so an empty observer
        // is attached before waiting for a value.
        terraria.observeForever {}
        waitUntil { terraria.value != null }
        assertEquals(listOf("Full"), terraria.value!!.map { it.name })
    }

    @Test
    fun packerEscapesManifestAndManagesFiles() = runBlocking {
        openTab(R.id.nav_project)
        val packer = ModPacker(activity)
        // The name holds quotes, backslashes and a newline, which a manifest must escape.
        val project = ModProject(id = 7, name = "Say \"hi\" \\ now\nplease", gameProfile = "generic")
        File(activity.filesDir, "projects/7/b.json").apply { parentFile!!.mkdirs(); writeText("{}") }
        File(activity.filesDir, "projects/7/sub/a.PNG").apply { parentFile!!.mkdirs(); writeText("abc") }

        val zip = packer.packMod(project)
        // Each space, quote, backslash and newline becomes an underscore: "Say", then ␠ and a
        // quote give "__", "hi", then a quote, ␠, \ and ␠ give "____", "now", then \n gives "_",
        // then "please".
        assertEquals("Say__hi____now_please.zip", zip.name)
        val manifest = ZipInputStream(zip.inputStream()).use { it.nextEntry; it.readBytes().decodeToString() }
        // The manifest parses as JSON and returns the original name, so the escaping round-trips.
        assertEquals(project.name, JSONObject(manifest).getString("name"))

        val files = packer.listProjectFiles(project)
        // Files in subfolders are listed flat by their bare names, and the type ignores case, so
        // a.PNG is a texture.
        assertEquals(listOf("a.PNG", "b.json"), files.map { it.name })
        assertEquals(listOf(ModFile.FileType.TEXTURE, ModFile.FileType.CONFIG), files.map { it.type })
        // Sizes are byte counts: "abc" is 3 and "{}" is 2, so the project totals 5.
        assertEquals(listOf(3L, 2L), files.map { it.sizeBytes })
        assertEquals(5L, packer.getProjectSize(project))
        packer.deleteProjectFiles(project)
        assertEquals(emptyList<ModFile>(), packer.listProjectFiles(project))
        assertEquals(0L, packer.getProjectSize(project))
    }

    @Test
    fun fileTypesAndListConverter() {
        assertEquals(ModFile.FileType.TEXTURE, ModFile.FileType.fromExtension("Stone.PNG"))
        // Only the last extension counts, and .gz is not a known type.
        assertEquals(ModFile.FileType.OTHER, ModFile.FileType.fromExtension("pack.tar.gz"))
        assertEquals(ModFile.FileType.CONFIG, ModFile.FileType.fromExtension("server.properties"))
        // A name without any extension maps to OTHER.
        assertEquals(ModFile.FileType.OTHER, ModFile.FileType.fromExtension("README"))
        val converters = ModProject.Converters()
        // An empty stored string gives an empty list, not a list holding one empty name.
        assertEquals(emptyList<String>(), converters.toList(""))
        assertEquals(listOf("a", "b"), converters.toList(converters.fromList(listOf("a", "b"))))
    }
}
