/*
 * Gives the config request and response classes the names UpdateParams and UpdateInfo.
 */
package com.common.network.model

typealias UpdateParams = com.net.model.bean.ConfigRequest

typealias UpdateInfo = com.net.model.bean.ConfigResponse
