package fr.raldario.core.log;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.LogDaoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private static final String FQCN = Logger.class.getName();
    private static final Object LOCK = new Object();

    private static File getLogDirectory(Context pContext) {
        File logDirectory = new File(pContext.getFilesDir(), "log");
        if (!logDirectory.exists()) {
            logDirectory.mkdir();
        }
        return logDirectory;
    }

    @Deprecated
    public static void log(LogLevel pLog, Context pContext, Environment pEnvironment, String pMessage, Class pCallerClass, String pCallerMethod) {
        log(pLog, pContext, pEnvironment, pMessage);
    }

    /**
     * @param pLogLevel    Niveau de log
     * @param pContext     Context de l'application
     * @param pEnvironment Environnement
     * @param pMessage     Message
     */
    public static void log(LogLevel pLogLevel, Context pContext, Environment pEnvironment, String pMessage) {
        log(pLogLevel, pContext, pEnvironment, pMessage, null);
    }

    /**
     * @param pLogLevel    Niveau de log
     * @param pContext     Context de l'application
     * @param pEnvironment Environnement
     * @param pMessage     Message
     * @param pThrowable   Throwable
     */
    public static void log(LogLevel pLogLevel, Context pContext, Environment pEnvironment, String pMessage, Throwable pThrowable) {
        // Nothing is written without a context and an environment, or when the level is below the
        // environment's threshold.
        if (pContext == null || pEnvironment == null || pLogLevel.getLevel() < pEnvironment.getLogLevel().getLevel()){
            return;
        }

        // Must be computed inside Logger. calcLocation skips every Logger frame, so the frame it
        // returns is the first one outside this class.
        StackTraceElement location = calcLocation(FQCN);

        Date dateLogFile = new Date();

        StringBuilder logFileName = new StringBuilder(20);

        if (pContext.getApplicationInfo() != null ) {
            logFileName.append(pContext.getString(pContext
                    .getApplicationInfo().labelRes));
        } else {
            logFileName.append("No precisions for context application info found");
        }

        // The file name is <label>_<yyyyMMdd>[_<mnemonic>].log, so each day and user get a
        // separate file.
        logFileName.append('_').append(new SimpleDateFormat("yyyyMMdd",
                Locale.FRANCE).format(dateLogFile));
        if (pEnvironment.getUser() != null) {
            logFileName.append('_').append(pEnvironment.getUser().getMnemonic());
        }
        logFileName.append(".log");

        File logDir = getLogDirectory(pContext);

        File logFile = new File(logDir, logFileName.toString());

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
            }

        }

        // Writes quoted time with offset, level, caller class, caller method and message, each
        // followed by ';'. An unknown caller prints as null.
        String messageSup = String.format("\"%s\";\"%s\";\"%s\";\"%s\";\"%s\";", new SimpleDateFormat("HH:mm:ss ZZZZZ", Locale.FRANCE).format(dateLogFile),
                pLogLevel.toString(), getCallerClass(location), getCallerMethod(location), pMessage);

        // Synchronisation des logs
        synchronized (LOCK) {

            // The static lock serializes writers in this process, so lines from different threads
            // do not interleave.
            FileOutputStream fostream = null;
            PrintStream pstream = null;

            try {
                fostream = new FileOutputStream(logFile, true);
                pstream = new PrintStream(fostream);

                pstream.println(messageSup);

                if (pThrowable != null) {
                    pThrowable.printStackTrace(pstream);
                }

            } catch (IOException ioe) {
            } finally {
                // Each close is guarded on its own. If opening failed, the stream is null and the
                // NullPointerException is swallowed.
                try {
                    fostream.close();
                } catch (Exception e) {
                }
                try {
                    pstream.close();
                } catch (Exception e) {
                }
            }
        }
    }


    private static StackTraceElement calcLocation(String pFqcn) {
        // location information can be obtained indirectly via
        // Throwables convert it to a StackTrace
        // We are interested in the first StackTraceElement after this class
        StackTraceElement location = null;

        if (pFqcn == null) {
            return null;
        }

        // Frame 0 is calcLocation itself, so Logger frames come first. The first non-Logger frame
        // after them is the caller, or null if there is none.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        boolean caller = false;
        for (int i = 0; i < stackTrace.length; i++) {
            if (pFqcn.equals(stackTrace[i].getClassName())) {
                caller = true;
            } else if (caller) {
                location = stackTrace[i];
                break;
            }
        }
        return location;

    }

    /**
     * Recupere le nom de la classe appelante en fonction de la StackTraceElement
     * fournie en parametre
     *
     * @param pLocation
     * @return
     */
    public static String getCallerClass(StackTraceElement pLocation) {
        if (pLocation == null) {
            return null;
        }
        String callerFQCN = pLocation.getClassName();
        // lastIndexOf gives -1 for a name without a package, which keeps it whole. Nested classes
        // keep their '$' part.
        callerFQCN = callerFQCN.substring(callerFQCN.lastIndexOf('.') + 1);
        return callerFQCN;

    }

    /**
     * Recupere le nom de la methode appelant en fonction de la StackTraceElement
     * fournie en parametre
     *
     * @param pLocation
     * @return
     */
    public static String getCallerMethod(StackTraceElement pLocation) {
        return pLocation == null ? null : pLocation.getMethodName();

    }

    /**
     * Upload les fichiers de log puis les efface.
     *
     * @param pContext     Contexte
     * @param pEnvironment Environement
     */
    public static void uploadLogFile(Context pContext, Environment pEnvironment) {
        if (pEnvironment != null) {
            File logDir = getLogDirectory(pContext);
            // A file is deleted only when its upload returns normally. Failed files stay for the
            // next call, and today's file is sent too.
            for (File logFile : logDir.listFiles()) {
                try {
                    // Envoi du log
                    new LogDaoImpl(pContext).upload(pEnvironment, logFile);
                    // En cas de succes, On supprime le log local
                    logFile.delete();
                } catch (Exception e) {
                }
            }
        }
    }

}
