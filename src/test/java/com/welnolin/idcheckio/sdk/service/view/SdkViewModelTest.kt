/*
 * Exercises SdkViewModel's reducers on a bare instance whose theme, resources and app theme come
 * from the Robolectric application. setUp replaces the StartFlash and StopFlash commands with ones
 * that record their names. The tests can then see which torch commands the actions trigger without
 * any camera. One test walks the flash through show, switch and hide; the other applies a single
 * reducer and compares the whole state with the previous one.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.app.Application
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.service.view.mvi.ShowUploadMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The capture screen's MVI view model: actions become state slices (and commands). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the SDK alone, without the app's Application
class SdkViewModelTest {

    private val executed = mutableListOf<String>()
    private lateinit var viewModel: SdkViewModel

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // The theme and resources are set before any dispatch, and the two command map entries
        // replace whatever the view model held for these keys.
        viewModel = SdkViewModel().apply {
            theme = Theme()
            dayNightTheme = DayNightTheme()
            resources = context.resources
            appTheme = context.theme
            commandList[EnumCommand.StartFlash] = command("start")
            commandList[EnumCommand.StopFlash] = command("stop")
        }
    }

    private fun command(name: String) = object : Command {
        override fun execute() {
            executed += name
        }
    }

    @Test
    fun flashActionsDriveTheTorchStateAndTheTorch() {
        viewModel.dispatch(SdkAction.ShowFlash)
        assertTrue(viewModel.torchLiveData.value!!.isFlashDisplayed)

        viewModel.dispatch(SdkAction.SwitchFlash)
        assertTrue(viewModel.state.torchState.isFlashPressed)
        viewModel.dispatch(SdkAction.HideFlash)

        // Across show, switch and hide, the torch was started once and then stopped once, and
        // hiding clears both the displayed and the pressed flags.
        val torch = viewModel.torchLiveData.value!!
        assertFalse(torch.isFlashDisplayed)
        assertFalse(torch.isFlashPressed)
        assertEquals(listOf("start", "stop"), executed)
    }

    @Test
    fun aReducerActionReplacesOnlyItsSlice() {
        val before = viewModel.state
        // updateState applies one reducer directly, without going through an action.
        viewModel.updateState(ShowUploadMessage)

        assertEquals(EnumMessageView.UPLOAD, viewModel.messageViewLiveData.value!!.messageView)
        assertTrue(viewModel.state.messageViewState.isMessageViewDisplayed)
        // A copy of the old state with only the new message slice must equal the new state, which
        // proves every other slice is unchanged; the check relies on the state's data-class
        // equality.
        assertEquals(before.copy(messageViewState = viewModel.state.messageViewState), viewModel.state)
    }
}
