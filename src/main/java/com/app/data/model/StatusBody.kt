package com.app.data.model

/** Tells the server the account state of a device: 1 account deleted, 2 agreement revoked. */
class StatusBody(var appSource: String?, var deviceId: String?, var status: Int)

/** The state the server now holds for the device. */
class StatusData(var deviceId: String?, var status: Int, var updateTime: Long)
