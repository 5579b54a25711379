/*
 * Abstract bean that adds application parameters to the base columns: a log level and two login
 * integers, each a persisted column with plain accessors.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import fr.raldario.core.log.LogLevel;

/**
 * Les parametres de l'applications
 *
 */
public abstract class ApplicationParamsBeans extends AbstractBeans {

    public static final String COLUMN_LOGLEVEL = "loglevel";
    public static final String COLUMN_LOGIN_DELAY = "loginDelay";
    public static final String COLUMN_LOGIN_QUANTITY_MAX = "loginQuantityMax";

    /**
     * Stored as ENUM_INTEGER, which ORMLite writes as the constant's ordinal, so reordering the
     * LogLevel constants changes how existing rows are read.
     */
    @DatabaseField(columnName = COLUMN_LOGLEVEL, dataType = DataType.ENUM_INTEGER)
    private LogLevel logLevel;

    /**
     * Both int columns read as 0 until set.
     */
    @DatabaseField(columnName = COLUMN_LOGIN_DELAY)
    private int loginDelay;

    @DatabaseField(columnName = COLUMN_LOGIN_QUANTITY_MAX)
    private int loginQuantityMax;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public int getLoginDelay() {
        return loginDelay;
    }

    public void setLoginDelay(int loginDelay) {
        this.loginDelay = loginDelay;
    }

    public int getLoginQuantityMax() {
        return loginQuantityMax;
    }

    public void setLoginQuantityMax(int loginQuantityMax) {
        this.loginQuantityMax = loginQuantityMax;
    }

}
