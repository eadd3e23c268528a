/*
 * Runs the splash step: it settles the notification permission, downloads the station's XML
 * config, stores its fields and then hands over to MainActivity. Control passes from
 * askNotificationPermission to CallApi whatever the permission outcome, and then from Volley's
 * success callback to Parse. Parse copies the fields of each radioinfo element into the "skin"
 * shared preferences, then starts MainActivity and finishes. Any network or parse failure goes to
 * loadFailed.
 */
package com.allevo.superestereo

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.allevo.superestereo.utils.BinaryRequest
import com.allevo.superestereo.utils.Constant
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class WellActivity : AppCompatActivity() {

    /**
     * This is registered as a property initializer so that it exists before the activity starts,
     * which the Activity Result API requires.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Both answers lead to the same step, so the config loads whether or not
                // notifications are allowed.
                CallApi()
            } else {
                CallApi()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        askNotificationPermission()

    }

    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                CallApi()
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // When a rationale would be shown, no request is made and loading starts directly.
                CallApi()
            } else {
                // The download waits for the user's answer; the launcher's callback then calls
                // CallApi.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            CallApi()
        }
    }

    private fun CallApi() {
        // Each call creates a new Volley queue. On success, BinaryRequest hands the raw response
        // bytes to Parse.
        val requestQueue = Volley.newRequestQueue(applicationContext)
        val binaryrequest = BinaryRequest(
            Request.Method.GET, Constant.MainUrl, Response.Listener { response ->
                Parse(ByteArrayInputStream(response))
            }, Response.ErrorListener {
                loadFailed()
            })
        requestQueue.add(binaryrequest)
    }

    private fun Parse(ist: InputStream) {
        try {
            val factory = DocumentBuilderFactory.newInstance()

            val builder = factory.newDocumentBuilder()

            val document = builder.parse(InputSource(ist))

            // normalize merges adjacent text nodes, so getValue's item(0) reads a field's whole
            // text and not just a fragment of it.
            document.documentElement.normalize()

            val itemList = document.getElementsByTagName("radioinfo")

            // If there are several radioinfo elements, each writes the same keys, so the last
            // one's values win. If there are none, nothing is stored, yet MainActivity still
            // starts.
            for (i in 0 until itemList.length) {
                val element = itemList.item(i) as Element


                val name = getValue("name", element)
                val slogan = getValue("slogan", element)
                val radio_logo = getValue("radio_logo", element)
                val streamurl = getValue("streamurl", element)
                val paragraphbold1 = getValue("paragraphbold1", element)
                val paragraph1 = getValue("paragraph1", element)
                val paragraph2 = getValue("paragraph2", element)
                val privacy = getValue("privacy", element)
                val whatsapplink = getValue("whatsapplink", element)
                val facebook_link = getValue("facebook_link", element)
                val facebook_id = getValue("facebook_id", element)

                val sharedPreferences = getSharedPreferences("skin", MODE_PRIVATE)

                val editor = sharedPreferences.edit()

                editor.putString("name", name)
                editor.putString("radio_logo", radio_logo)
                editor.putString("slogan", slogan)
                editor.putString("streamurl", streamurl)

                editor.putString("paragraphbold1", paragraphbold1)
                editor.putString("paragraph1", paragraph1)
                editor.putString("paragraph2", paragraph2)
                editor.putString("privacy", privacy)
                editor.putString("whatsapplink", whatsapplink)
                editor.putString("facebook_link", facebook_link)
                editor.putString("facebook_id", facebook_id)
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new values when MainActivity starts.
                editor.apply()
            }

            // This runs only if parsing threw nothing. finish keeps the splash off the back stack.
            startActivity(Intent(this, MainActivity::class.java))
            finish()

        } catch (e: ParserConfigurationException) {
            // A parser failure is logged and then handled the same way as a network failure.
            e.printStackTrace()
            loadFailed()
        } catch (e: SAXException) {
            e.printStackTrace()
            loadFailed()
        } catch (e: IOException) {
            e.printStackTrace()
            loadFailed()
        }

    }

    /** Without the station's config there is nothing to play: the splash says so and closes. */
    private fun loadFailed() {
        Toast.makeText(this, "No se pudo cargar la emisora", Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        /** A field that is missing or empty reads as an empty string. */
        private fun getValue(tag: String, element: Element): String {
            // The search covers all descendants, not only direct children, and only the first
            // match's first child is read. If that child is an element rather than text, nodeValue
            // is null and the result is empty.
            val node = element.getElementsByTagName(tag).item(0)?.childNodes
            return node?.item(0)?.nodeValue ?: ""
        }
    }
}
