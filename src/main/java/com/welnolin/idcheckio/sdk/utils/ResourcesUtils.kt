/*
 * Mirrors bundled asset folders into the app's files directory, or into "/tmp/" read from a test
 * assets folder when the context is null, rewriting only entries whose hashes changed. copyAssets
 * is the entry point: if the folder's local hash manifest exists and its SHA-1 matches the bundled
 * one, nothing happens; otherwise checkRemoveAndCopy compares the two manifests. It copies new or
 * changed files, deletes files that are no longer listed, and then replaces and re-checks the
 * local manifest. Every path is built from getDestPath plus ASSETS_DIR. Small helpers for colors
 * and licence features sit alongside.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import kotlin.io.deleteRecursively

object ResourcesUtilsKt {
    val ASSETS_DIR = "idcheckiosdk"
    val AXTDOCPROCESS_DIR = "axtdocprocess"
    val REIKI_DIR = "reiki"
    val LIVENESSQA_DIR = "axtlivenessqa"
    val IDOCDB_DIR = "idocdborig"

    val HASH_FILE = "assets.sha1"
    val ASSETS_PREFIX = "src/main/assets/"
    private val TAG = "ResourcesUtilsKt"

    /**
     * getDestPath supplies the base, so with a null context the root is under "/tmp/".
     */
    fun getResourcesPath(context: Context?): String {
        return getDestPath(context) + "/" +  ASSETS_DIR
    }

    fun Context.getCompatColor(colorId: Int): Int {
        return ContextCompat.getColor(this, colorId)
    }

    /**
     * The extension above compiles to a static method taking (Context, Int), the same JVM
     * signature as this overload, so this one needs a different JVM name.
     */
    @JvmName("compatColor")
    fun getCompatColor(context: Context, colorId: Int): Int = context.getCompatColor(colorId)

    /**
     * Returns true only when REALM, CLIENT_ID and CLIENT_SECRET are all present and non-empty in
     * the licence features map; the first one that is missing or empty returns false.
     */
    fun checkLicenceFeature() : Boolean {
        val p = Idcheckio.activationService.licenceFeatures
        val realm = p["REALM"]
        if(realm.isNullOrEmpty() || realm.length<=0)
            return false

        val clientId = p["CLIENT_ID"]
        if(clientId.isNullOrEmpty() || clientId.length<=0)
            return false

        val clientSecret = p["CLIENT_SECRET"]
        if(clientSecret.isNullOrEmpty() || clientSecret.length<=0)
            return false

        return true
    }

    /**
     * Only the local manifest is checked, so a folder holding files but no assets.sha1 counts as
     * absent and gets a full copy.
     */
    private fun directoryExists(path: String, context: Context?): Boolean {
        return File(getDestPath(context) + "/" + ASSETS_DIR + "/" + path + "/" + HASH_FILE).exists()
    }

    /**
     * Declared as var so tests can point it elsewhere; it is read only when the context is null.
     */
    var testAssets = "src/test/assets";

    /**
     * A null context reads from the file system relative to the working directory instead of from
     * the app's assets.
     */
    private fun getInputStreamFromAssets(path: String, context: Context?) =
            if (context == null)
                FileInputStream(File("$testAssets/$path"))
            else
                context.assets.open(path)


    private fun getDestPath(context: Context?) =
            if (context == null)
                "/tmp/"
            else
                context.filesDir.absolutePath


    /**
     * Each manifest line is "hash path". When no local manifest exists, every bundled entry is new
     * and gets copied.
     */
    private fun checkRemoveAndCopy(path: String, context: Context?) {
        val assetsHashFileStream: InputStream = getInputStreamFromAssets("$ASSETS_DIR/$path/$HASH_FILE", context)
        val localHashFileStream = File(getDestPath(context) + "/" + ASSETS_DIR + "/" + path + "/" + HASH_FILE)
        val newAssetsHashFileReader = BufferedReader(InputStreamReader(assetsHashFileStream))
        val oldAssetsHashFileReader = if (localHashFileStream.exists()) BufferedReader(FileReader(localHashFileStream)) else null

        val newAssetsMap: HashMap<String, String> = HashMap()
        val oldAssetsMap: HashMap<String, String> = HashMap()
        var fileOldAssetHash: String? = oldAssetsHashFileReader?.readLine()
        var fileNewAssetHash: String? = newAssetsHashFileReader.readLine()
        // Both manifests are read in step until both are exhausted, so manifests of different
        // lengths are still read in full.
        while (fileNewAssetHash != null || fileOldAssetHash != null) {
            //inserting calculated hash token into map
            if (fileNewAssetHash != null)
                // The first space-separated token is the hash and the second is the path key. A
                // repeated path keeps its last hash.
                newAssetsMap[fileNewAssetHash.split(" ")[1]] = fileNewAssetHash.split(" ")[0]
            if (fileOldAssetHash != null)
                oldAssetsMap[fileOldAssetHash.split(" ")[1]] = fileOldAssetHash.split(" ")[0]

            //reading next line
            fileNewAssetHash = newAssetsHashFileReader.readLine()
            fileOldAssetHash = oldAssetsHashFileReader?.readLine()
        }

        // Example: old {a:h1, b:h2, c:h3} and new {a:h1, b:h9, d:h4}. d is copied, b is deleted
        // and copied again, a is kept, and c is left in oldAssetsMap.
        newAssetsMap.forEach {
            if (oldAssetsMap[it.key] == null) {
                copyFile(it.key, context)
            } else if (oldAssetsMap[it.key] != it.value) {
                removeFile(it.key, context)
                copyFile(it.key, context)
                oldAssetsMap.remove(it.key)
            } else if (oldAssetsMap[it.key] == it.value) {
                oldAssetsMap.remove(it.key)
            }
        }

        // Whatever is left here is listed only in the old manifest, so it is deleted from disk.
        oldAssetsMap.forEach {
            removeFile(it.key, context)
        }

        //closing files
        newAssetsHashFileReader.close()
        oldAssetsHashFileReader?.close()
        assetsHashFileStream.close()

        //removing old SHA1 and copying the new one
        remove(localHashFileStream)

        copy(getInputStreamFromAssets("$ASSETS_DIR/$path/$HASH_FILE", context), FileOutputStream(getDestPath(context) + "/" + ASSETS_DIR + "/" + path + "/" + HASH_FILE))
        // Only logs the outcome; a mismatch does not throw or retry.
        if(checkSha1(path, context))
            LoggingService.writeLog(TAG, "Files update end with success", EnumLogLevel.INFO)
        else
            LoggingService.writeLog(TAG, "assets.sha1 copy failed", EnumLogLevel.INFO)
    }

    private fun copyFile(file: String, context: Context?) {
        // Stripping ASSETS_PREFIX leaves a path used both as the asset name and as the destination
        // relative to getDestPath. For example, "src/main/assets/idcheckiosdk/x/y.bin" becomes the
        // asset "idcheckiosdk/x/y.bin", copied to filesDir/idcheckiosdk/x/y.bin.
        val fileName = file.removePrefix(ASSETS_PREFIX)
        LoggingService.writeLog(TAG, "Copying file : $fileName", EnumLogLevel.INFO)
        val fileStream: InputStream = getInputStreamFromAssets(fileName, context)
        val newFileName = getDestPath(context) + "/" + fileName
        // Creates any missing folders so that FileOutputStream can open nested paths.
        File(newFileName).parentFile.mkdirs()
        copy(fileStream, FileOutputStream(newFileName))
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers must
     * not reuse either one.
     */
    private fun copy(inputStream: InputStream, fileOutputStream: FileOutputStream) {
        val buffer = ByteArray(1024)
        var length = inputStream.read(buffer)
        while (length != -1) {
            fileOutputStream.write(buffer, 0, length)
            length = inputStream.read(buffer)
        }
        inputStream.close()
        fileOutputStream.flush()
        fileOutputStream.close()
    }

    private fun removeFile(file: String, context: Context?) {
        val fileName = file.removePrefix(ASSETS_PREFIX)
        LoggingService.writeLog(TAG, "Removing file : $fileName", EnumLogLevel.INFO)
        remove(File(getDestPath(context) + "/" + fileName))
    }

    private fun remove(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Deletes every folder and manifest, so the next copyAssets does a full copy.
     */
    fun removeAll(context: Context?) {
        File(getDestPath(context) + "/" + ASSETS_DIR).deleteRecursively()
    }

    /**
     * Hashes each manifest file as a whole rather than the files it lists, so a file changed on
     * disk goes undetected while the manifests still match.
     */
    fun checkSha1(path: String, context: Context?): Boolean {
        val assetsHashFileStream: InputStream = getInputStreamFromAssets("$ASSETS_DIR/$path/$HASH_FILE", context)
        val localHashFileStream = File(getDestPath(context) + "/" + ASSETS_DIR + "/" + path + "/" + HASH_FILE)
        val localSha1 = if (localHashFileStream.exists()) getSha1FromInputStream(localHashFileStream.inputStream()) else ""
        val assetsSha1 = getSha1FromInputStream(assetsHashFileStream)
        return localSha1 == assetsSha1
    }

    /**
     * Loads the whole stream into memory before hashing, then closes it.
     */
    fun getSha1FromInputStream(inputStream: InputStream): String {
        val content = IOUtils.toByteArray(inputStream)
        val sha1Unformatted = MessageDigest.getInstance("SHA-1").digest(content)
        inputStream.close()
        return StringUtils.byte2HexFormatted(sha1Unformatted)
    }

    fun copyAssets(path: String, context: Context?) {
        LoggingService.writeLog(TAG, "Starting assets copy", EnumLogLevel.INFO)
        if (directoryExists(path, context)) {
            LoggingService.writeLog(TAG, "Files directory already exists, looking for update ...", EnumLogLevel.INFO)
            if (!checkSha1(path, context)) {
                LoggingService.writeLog(TAG, "Both sha1 are not equals, reading files.", EnumLogLevel.INFO)
                checkRemoveAndCopy(path, context)
            } else {
                LoggingService.writeLog(TAG, "Both sha1 are equals, skipping copy.", EnumLogLevel.INFO)
            }
        } else {
            LoggingService.writeLog(TAG, "Files directory is empty for path : $path. Starting full assets copy.", EnumLogLevel.INFO)
            checkRemoveAndCopy(path, context)
        }
        LoggingService.writeLog(TAG, "Assets copy end.", EnumLogLevel.INFO)
    }
}
