/*
 * Gathers details about the device, OS and host app from Build fields, JVM system properties, the
 * ANDROID_ID secure setting, the package manager and the output of cat on /proc/cpuinfo.
 * getDeviceParameters packs them into a ZmqProtobuf.DeviceParameters builder, getDeviceInfo
 * renders a subset as readable text, and buildDeviceCapabilities combines model, OS and SDK
 * versions with eMRTD options and capture parameters. Every getter reads its source again on each
 * call, so no state is kept and calls can come in any order.
 */
package com.welnolin.idcheckio.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.gateway.model.request.document.buildEmrtdOptions
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The private constructor keeps the class from being instantiated, so everything is reached
 * through the companion object.
 */
class DeviceUtils private constructor() {

    companion object {
        private const val TAG = "DeviceUtils"

        /**
         * Returns an unbuilt builder, so callers can still set or override fields before build;
         * the installation UID falls back to an empty string when nothing is stored under
         * PHONE_INSTALLATION_UID.
         */
        fun getDeviceParameters(context: Context): ZmqProtobuf.DeviceParameters.Builder {
            // Get full app version
            val packageInfo: PackageInfo? = context.packageManager?.getPackageInfo(context.packageName, 1)
            // Formats name and code together: versionName 2.4.1 with versionCode 57 gives "2.4.1
            // (57)". It stays null when packageManager or the package info is null.
            val appVersion = packageInfo?.let {
                "${it.versionName} (${it.versionCode})"
            }

            // Processor info is the primary ABI, a space, the secondary ABI, a newline, then the
            // whole cpuinfo text. Phone model joins manufacturer, device, model, product and
            // serial with spaces. OS version reads like "Android 13 (API 33) (" plus the
            // os.version property and ")".
            return ZmqProtobuf.DeviceParameters.newBuilder()
                    .setPhoneUID(getIMEI(context))
                    .setInstallationUID(
                            StorageUtils.getStringParameter(context, StorageUtils.PHONE_INSTALLATION_UID, "")
                    )
                    .setApplicationId(context.applicationContext.packageName)
                    .setApplicationVersion(appVersion)
                    .setPhoneProcessorInfos(getCpuAbi1() + " " + getCpuAbi2() + "\n" + readCPUinfo())
                    .setPhoneModel("${getManufacturerName()} ${getDeviceName()} ${getModelName()} ${getProductName()} ${getSerialNumber()}")
                    .setPhoneOSVersion("Android ${getReleaseVersion()} (API ${getSdkVersion()}) " + "(${getOsVersion()})")
                    .setSdkName(context.resources.getString(R.string.axt_name))
                    .setSdkVersion(Idcheckio.getSdkVersion())
                    .setBuildInformation("")
        }

        /**
         * Runs cat on /proc/cpuinfo and reads stdout in 1024-byte chunks. The chunks are joined
         * and the result is trimmed. On IOException it logs and returns "".
         */
        fun readCPUinfo(): String {
            var output = ""
            try {
                val pb = ProcessBuilder("/system/bin/cat", "/proc/cpuinfo")
                val process = pb.start()
                val stdout: InputStream = process.inputStream

                val buf = ByteArray(1024)
                val bytes = ByteArrayOutputStream()
                // read returns how many bytes it actually filled, which can be fewer than 1024, so
                // only that many are copied; -1 ends the loop.
                var count = stdout.read(buf)
                while (count != -1) {
                    bytes.write(buf, 0, count)
                    count = stdout.read(buf)
                }
                // The bytes are decoded with the platform default charset before trimming.
                output = StringUtils.trimToEmpty(String(bytes.toByteArray()))

                stdout.close()
            } catch (ioe: IOException) {
                LoggingService.writeLog(TAG, "Error when reading CPU info from /system/bin/cat/proc/cpuinfo.", EnumLogLevel.ERROR, ioe)
            }
            return output
        }

        fun readArch(): String {
            // Returns the JVM os.arch property unchanged and logs it at DEBUG level on every call.
            val arch = System.getProperty("os.arch")
            LoggingService.writeLog(TAG, "Arch : $arch", EnumLogLevel.DEBUG)
            return arch
        }

        /**
         * Writes a header line, then one "key = value" line per field, each ending in a newline;
         * the api level line pairs release and SDK, e.g. "13 : 33".
         */
        fun getDeviceInfo(): String {
            val sDeviceInfo: StringBuilder = StringBuilder()
            sDeviceInfo.append("[device info]").append("\n")
            sDeviceInfo.append("os version = ").append(getOsVersion()).append("\n")
            sDeviceInfo.append("api level = ").append(getReleaseVersion()).append(" : ").append(getSdkVersion()).append("\n")
            sDeviceInfo.append("manufacturer = ").append(getManufacturerName()).append("\n")
            sDeviceInfo.append("device = ").append(getDeviceName()).append("\n")
            sDeviceInfo.append("model = ").append(getModelName()).append("\n")
            sDeviceInfo.append("product = ").append(getProductName()).append("\n")
            sDeviceInfo.append("serial number = ").append(getSerialNumber()).append("\n")
            sDeviceInfo.append("user = ").append(getUser()).append("\n")
            sDeviceInfo.append("CPU_ABI = ").append(getCpuAbi1()).append("\n")
            sDeviceInfo.append("CPU_ABI 2 = ").append(getCpuAbi2()).append("\n")

            return sDeviceInfo.toString()
        }

        fun getOsVersion(): String {
            return System.getProperty("os.version")
        }

        fun getReleaseVersion(): String {
            return Build.VERSION.RELEASE
        }

        fun getSdkVersion(): String {
            // Uses the string form of the API level from Build.VERSION.SDK, not the integer
            // SDK_INT.
            return Build.VERSION.SDK
        }

        fun getManufacturerName(): String {
            return Build.MANUFACTURER
        }

        fun getDeviceName(): String {
            return Build.DEVICE
        }

        fun getModelName(): String {
            return Build.MODEL
        }

        fun getProductName(): String {
            return Build.PRODUCT
        }

        fun getSerialNumber(): String {
            return Build.SERIAL
        }

        /**
         * Reads the ANDROID_ID secure setting, which getDeviceParameters sends as the phone UID;
         * the suppression silences the lint check for reading this hardware-linked identifier.
         */
        @SuppressLint("HardwareIds")
        fun getIMEI(context: Context): String? {
            // Get unique id of the phone
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getUser(): String {
            return Build.USER
        }

        fun getCpuAbi1(): String {
            return Build.CPU_ABI
        }

        fun getCpuAbi2(): String {
            return Build.CPU_ABI2
        }
    }

}

/**
 * Arguments are positional in the order model, SDK version, OS version, eMRTD options, capture
 * params, which differs from the order the locals are computed; the OS version here is the
 * os.version property, not the Android release.
 */
fun buildDeviceCapabilities(captureParams: CaptureParams, context: Context): DeviceCapabilities {
    val deviceModel = DeviceUtils.getModelName()
    val osVersion = DeviceUtils.getOsVersion()
    val sdkVersion = Idcheckio.getSdkVersion()
    val emrtdOptions = buildEmrtdOptions(context)

    return DeviceCapabilities(deviceModel, sdkVersion, osVersion, emrtdOptions, captureParams)
}
