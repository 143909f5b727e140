/*
 * Builds a name-to-function map of JavaScript extension functions found through Java's
 * ServiceLoader, and flattens a JSON object string into a map. loadJsFuncMap asks each provider
 * returned by getRegisterList for its functions. It keeps only functions whose names start with
 * that provider's prefix.
 */
package com.ue.box.utils

import android.util.Log

import com.tencent.wwl.jsfunext.api.IJsExtFuncApi
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister

import java.util.HashMap
import java.util.ServiceLoader

import org.json.JSONObject

object JSFuncApiHelper {

    fun loadJsFuncMap(): HashMap<String, IJsExtFuncApi> {

        val jsFuncApiMap = HashMap<String, IJsExtFuncApi>()

        // Providers are visited in ServiceLoader order, so when two of them register the same
        // name, the first one wins.
        getRegisterList().forEach {

            val prefix = it.supplierPrefix()

            // For a provider with prefix "abc", a function named "abcOpen" is kept and "xyzOpen"
            // is dropped.
            it.registerJsFunc().forEach { jsFuncApi ->

                if (jsFuncApi.funcName().startsWith(prefix) && !jsFuncApiMap.containsKey(
                        jsFuncApi.funcName()
                    )
                ) {
                    jsFuncApiMap[jsFuncApi.funcName()] = jsFuncApi
                }
            }
        }

        return jsFuncApiMap
    }

    fun getRegisterList(): List<IJsExtFuncRegister> {

        val list = mutableListOf<IJsExtFuncRegister>()

        //get service providers
        val loader = ServiceLoader.load(IJsExtFuncRegister::class.java)

        // Iterating the loader instantiates each provider listed under META-INF/services for
        // IJsExtFuncRegister.
        loader?.let {
            for (instance in it) {
                list.add(instance)
            }
        }

        return list
    }

    fun getMapForJson(jsonStr: String): Map<String, Any> {
        try {
            val jsonObject = JSONObject(jsonStr)
            val iterator = jsonObject.keys()
            var key: String
            var value: Any
            val valueMap = HashMap<String, Any>()
            while (iterator.hasNext()) {
                key = iterator.next()
                // Values keep their org.json types, so nested objects stay JSONObject, arrays stay
                // JSONArray and JSON null becomes JSONObject.NULL.
                value = jsonObject.get(key)
                valueMap[key] = value
            }
            return valueMap
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v("getMapForJson_exception:", e.toString())
            // Invalid JSON yields an empty map rather than a thrown exception.
            return emptyMap()
        }
    }
}
