/*
 * Binds the generic Dao to DeviceBeans and holds one fixed image file name as a constant.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.DeviceBeans;

public interface DeviceDao extends Dao<DeviceBeans> {

    String DEVICE_LABPAD_LOGO_NAME = "avalun.jpg";
}
