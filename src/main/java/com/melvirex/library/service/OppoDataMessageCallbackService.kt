/*
 * Another plain subclass of the HeyTap data message callback service, adding nothing.
 */
package com.melvirex.library.service

import com.heytap.msp.push.service.DataMessageCallbackService

class OppoDataMessageCallbackService : DataMessageCallbackService()
