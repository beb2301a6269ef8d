/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
}
