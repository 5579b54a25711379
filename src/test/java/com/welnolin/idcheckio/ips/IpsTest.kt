/*
 * Checks that the IPS start flow stops before any network traffic when activation has given no
 * licence features. setUp starts a local MockWebServer, points the RetrofitClient base URL
 * property at it, and prepares the SDK's dependency graph and activation service. tearDown clears
 * the property and stops the server, so each test begins from the same state. One test drives
 * StartIpsViewModel directly with the real repositories, and the other launches
 * IpsActivityPortrait and inspects its start screen. Both tests end by checking that the server
 * received zero requests.
 */
package com.welnolin.idcheckio.ips

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.network.RetrofitClient
import com.welnolin.idcheckio.gateway.repository.AuthRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.IpsRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.TokenRepositoryImpl
import com.welnolin.idcheckio.ips.common.IpsActivityPortrait
import com.welnolin.idcheckio.ips.common.createIntentForIpsActivityPortrait
import com.welnolin.idcheckio.ips.startIps.StartIpsAction
import com.welnolin.idcheckio.ips.startIps.StartIpsFragment
import com.welnolin.idcheckio.ips.startIps.StartIpsViewModel
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/**
 * The IPS session, from behind the licence: no activation has given licence features (REALM, CLIENT_ID,
 * CLIENT_SECRET), so the session is refused before any gateway call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the SDK alone, without the app's Application
class IpsTest {

    /**
     * A fresh server for each test instance; its request count is what proves that no gateway call
     * was made.
     */
    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, so the address is only known after start and
        // must be read back through server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Set before any test builds a RetrofitClient, so that any gateway request in the tests
        // would land on this server and show up in requestCount.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url("/").toString())
        // Gives the device a fixed ANDROID_ID for the SDK code run below.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // what activate() builds before it checks the licence token; nothing here gives licence features
        Idcheckio.initDagger(context)
        Idcheckio.activationService = ActivationService()
    }

    @After
    fun tearDown() {
        // Cleared so that later tests in the same JVM do not inherit a base URL that points at a
        // stopped server.
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY)
        server.shutdown()
    }

    @Test
    fun startIpsViewModelRefusesWithoutLicenceFeatures() {
        // The real client, executor and repositories are wired together, so a token or session
        // request, if one were made, would reach the local server.
        val client = RetrofitClient(context)
        val api = ApiExecutor(client.api, client.apiDev)
        val viewModel = StartIpsViewModel(TokenRepositoryImpl(), AuthRepositoryImpl(api), IpsRepositoryImpl(api), SdkConfig(), context)

        // Starts for folder "folder-1" with a null second argument and the default customisation.
        viewModel.dispatch(StartIpsAction.Start("folder-1", null, IpsCustomization()))
        // Work that the view model posts to the main looper only runs when the looper is idled, so
        // the asserts below read the state after it has run.
        shadowOf(Looper.getMainLooper()).idle()

        val state = viewModel.state.value!!
        assertNotNull(state.uiEvent)          // ends the session with ACCESS_FORBIDDEN
        // The loading display is still on once the refusal has been reported.
        assertTrue(state.isLoadingDisplay)
        assertEquals(0, server.requestCount)  // no token asked for, no session started
    }

    @Test
    fun ipsActivityOpensTheStartScreen() {
        val intent = createIntentForIpsActivityPortrait(context, false, "folder-1", null, IpsCustomization())
        // setup() takes the activity through create, start and resume, and idling afterwards lets
        // the navigation host add its start destination.
        val activity = Robolectric.buildActivity(IpsActivityPortrait::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // single() also fails if there is no NavHostFragment or more than one.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is StartIpsFragment)
        assertNotNull(activity.findViewById(R.id.idcheckio_sdk_start_ips))
        // no licence features: no consent card, no gateway call
        assertEquals(View.GONE, activity.findViewById<View>(R.id.idcheckio_sdk_card_pvid).visibility)
        assertEquals(0, server.requestCount)
    }
}
