/*
 * Drives the Config tab as a user would: pick a project, create config files through the dialog,
 * edit, validate, save and reopen them. The last three tests skip the UI and call ConfigViewModel
 * directly. They check the bracket validator, file-name cleaning and deletion. File creation and
 * reads finish on background threads, so most checks go through waitUntil instead of a single
 * idle.
 */
package com.ralravex.modmaker.ui.config

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.modmaker.AppTest
import com.ralravex.modmaker.ModMakerApp
import com.ralravex.modmaker.R
import com.ralravex.modmaker.model.ModFile
import com.ralravex.modmaker.model.ModProject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ConfigFragmentTest : AppTest() {

    /**
     * These are getters, not stored values, so each access looks the view up again in the activity
     * that the test started last.
     */
    private val editor get() = activity.findViewById<EditText>(R.id.config_editor)!!
    private val fileName get() = activity.findViewById<TextView>(R.id.config_file_name)!!.text.toString()
    private val saveButton get() = activity.findViewById<View>(R.id.btn_save_config)!!
    private val list get() = activity.findViewById<RecyclerView>(R.id.config_file_list)!!

    /** Creates project "Alpha" on the Projects tab, taps it, then opens the Config tab. */
    private fun selectProjectThenConfig() {
        openTab(R.id.nav_project)
        createProjectThroughDialog("Alpha")
        val projects = activity.findViewById<RecyclerView>(R.id.project_recycler)!!
        // The project is inserted off the main thread, so the row appears only after Room's work
        // has been idled through.
        waitUntil { projects.childCount == 1 }
        projects.getChildAt(0).performClick()
        tapTab(R.id.nav_config)
    }

    private fun createThroughDialog(name: String, type: Int = 0) {
        activity.findViewById<View>(R.id.btn_new_config)!!.performClick()
        idle()
        val dialog = dialog()
        dialog.views<EditText>().single().setText(name)
        // The dialog's list picks the file type by position: index 0 yields a .json file and index
        // 1 a .yml file, as the assertions below show.
        dialog.listView.performItemClick(null, type, type.toLong())
        dialog.click(DialogInterface.BUTTON_POSITIVE)
    }

    private fun rowNames() = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.file_name)!!.text.toString() }

    @Test
    fun createsFilesWithDefaultContentNewestFirst() {
        selectProjectThenConfig()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_file_state)!!.visibility)

        createThroughDialog("server")
        // The name, the list and the editor text update separately, so all three are awaited
        // together before reading the content.
        waitUntil { fileName == "server.json" && list.childCount == 1 && editor.text.isNotEmpty() }
        assertEquals("{\n  \n}", editor.text.toString())
        // The short sleep gives the second file a later timestamp, so the newest-first order
        // asserted below is decided.
        Thread.sleep(20)
        createThroughDialog("client", type = 1)
        // The .yml default is a comment naming the project, "# Alpha config", unlike the JSON
        // skeleton.
        waitUntil { fileName == "client.yml" && list.childCount == 2 && editor.text.toString() != "{\n  \n}" }
        assertEquals("# Alpha config\n", editor.text.toString())
        assertEquals(listOf("client.yml", "server.json"), rowNames())

        // A blank name must create nothing; there is no change to wait for, so the test sleeps,
        // idles and then checks that the count stayed at two.
        createThroughDialog("  ")
        Thread.sleep(100)
        idle()
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun editsValidatesSavesAndOpens() {
        selectProjectThenConfig()
        createThroughDialog("client", type = 1)
        waitUntil { list.childCount == 1 }
        createThroughDialog("server")
        waitUntil { fileName == "server.json" && list.childCount == 2 && editor.text.toString() == "{\n  \n}" }
        // Save starts disabled because freshly opened content has no unsaved edits.
        assertFalse(saveButton.isEnabled)

        // An unclosed bracket sets the editor's error but leaves Save enabled, so validation warns
        // without blocking a save.
        editor.setText("{\"a\": [1, 2}")
        idle()
        assertTrue(saveButton.isEnabled)
        assertEquals("Unbalanced brackets", editor.error?.toString())
        editor.setText("{\"a\": [1, 2]}")
        idle()
        assertNull(editor.error)

        saveButton.performClick()
        // Saving runs in the background; the toast marks its end, and Save is disabled again once
        // the content counts as saved.
        waitUntil { lastToast() == activity.getString(R.string.config_saved) }
        assertFalse(saveButton.isEnabled)
        val saved = (list.adapter as ConfigAdapter).currentList
            .first { it.name == "server.json" }
        assertEquals("{\"a\": [1, 2]}", File(saved.path).readText())

        val clientRow = rowNames().indexOf("client.yml")
        list.getChildAt(clientRow).performClick()
        waitUntil { fileName == "client.yml" && editor.text.toString() != "{\"a\": [1, 2]}" }
        assertEquals("# Alpha config\n", editor.text.toString())
        assertFalse(saveButton.isEnabled)
        // Leaving the tab and coming back builds a new view, and Save must still be disabled, so
        // the saved state survives the new view.
        tapTab(R.id.nav_project)
        tapTab(R.id.nav_config)
        assertFalse(saveButton.isEnabled)

        createThroughDialog("server")  // an existing name opens that file and keeps what it holds
        waitUntil { fileName == "server.json" && editor.text.toString() != "# Alpha config\n" }
        assertEquals("{\"a\": [1, 2]}", editor.text.toString())
        assertEquals("{\"a\": [1, 2]}", File(saved.path).readText())
    }

    // ── Rules the editor rests on ─────────────────────────────────────────────────

    private val app get() = RuntimeEnvironment.getApplication() as ModMakerApp

    /**
     * The view model is built directly instead of through a provider, so each call gets a separate
     * one; idle lets openFile's main-thread work finish.
     */
    private fun viewModelWithFile(name: String): ConfigViewModel {
        val vm = ConfigViewModel(app)
        vm.openFile(ModFile(name, File(app.filesDir, name).path, ModFile.FileType.fromExtension(name)))
        idle()
        return vm
    }

    @Test
    fun jsonBracketCheck() {
        val json = viewModelWithFile("a.json")
        // Brackets inside a string literal are ignored, so "}]" inside quotes does not unbalance
        // the text.
        json.updateContent("{\"a\": \"}]\"}")
        assertNull(json.validationError.value)
        // An escaped quote does not end the string, so the "}" after it still counts as text.
        json.updateContent("{\"a\": \"\\\"}\"}")
        assertNull(json.validationError.value)
        json.updateContent("[{\"a\": 1}")
        assertEquals("Unbalanced brackets", json.validationError.value)
        val yaml = viewModelWithFile("a.yml")
        // Only JSON is checked; YAML with open brackets gets no error.
        yaml.updateContent("{ [")
        assertNull(yaml.validationError.value)
    }

    @Test
    fun namesAreSanitisedAndExtensionAddedOnce() {
        val vm = ConfigViewModel(app)
        val project = ModProject(id = 3, name = "P", gameProfile = "generic")
        vm.createNewConfig("orphan", ".json")  // no project selected: nothing is created
        idle()
        assertFalse(File(app.filesDir, "projects").exists())

        vm.loadConfigFiles(project)
        // "my file.json" with ".json" becomes my_file.json: the space turns into an underscore and
        // the extension is not added a second time.
        vm.createNewConfig("my file.json", ".json")
        waitUntil { vm.configFiles.value!!.size == 1 }
        vm.createNewConfig("a b", ".toml")
        // The .toml default also starts with a comment naming the project.
        waitUntil { vm.configFiles.value!!.size == 2 && vm.currentFileContent.value == "# P config\n" }
        assertEquals(listOf("a_b.toml", "my_file.json"),
            File(app.filesDir, "projects/3/config").list()!!.sorted())

        val open = vm.configFiles.value!!.first { it.name == vm.currentFileName.value }
        // Deleting the file that is open clears the current name and empties the content.
        vm.deleteFile(open)
        waitUntil { vm.configFiles.value!!.size == 1 }
        assertNull(vm.currentFileName.value)
        assertEquals("", vm.currentFileContent.value)
    }
}
