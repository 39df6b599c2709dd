/*
 * Stores session data in one private shared-preferences file, mostly as Gson JSON strings. Each
 * getter reads its key and parses it again on every access. It returns null when the value is
 * empty, unset or unparseable. Changes to a returned object are not saved unless they are written
 * back, as saveBatch does for the batch.
 */
package com.norrimex.helpers

import android.content.Context
import android.content.SharedPreferences
import com.norrimex.api.models.BatchModel
import com.norrimex.api.models.CredentialModel
import com.norrimex.api.models.RoleModel
import com.norrimex.api.models.SchoolModel
import com.norrimex.api.models.UserModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Only the single-argument constructor is public, so every instance uses the same fixed file name.
 */
class SessionPrefs private constructor(private val context: Context, private val prefName: String) {

    constructor(context: Context) : this(context, "com.norrimex.northpointschooledu")

    val accessTokenKey = "ACCESS_TOKEN"
    val userTokenKey = "USER_TOKEN"
    val schoolKey = "SCHOOL"
    private val fcmTokenKey = "FCM_TOKEN"
    private val batchKey = "BATCH"
    val credentialsKey = "CREDENTIALS"
    val userPermissionKey = "USER_PERMISSION"
    val roleKey = "ROLE"
    val rolesKey = "ROLES"

    val preferences: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    /**
     * Yields an empty string, not null, when no token is stored or after clearSession.
     */
    val accessToken: String?
        get() = preferences.getString(accessTokenKey, "")

    val user: UserModel?
        get() {
            // Gson returns null for the empty default, and malformed JSON throws into the catch;
            // the other model getters follow the same pattern.
            val json = preferences.getString(userTokenKey, "")
            return try {
                Gson().fromJson(json, UserModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

    val school: SchoolModel?
        get() {
            val json = preferences.getString(schoolKey, "")
            return try {
                Gson().fromJson(json, SchoolModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

    val userPermissions: ArrayList<String>?
        get() {
            val json = preferences.getString(userPermissionKey, "")
            return try {
                Gson().fromJson(json, ArrayList::class.java) as ArrayList<String>
            } catch (e: Exception) {
                null
            }
        }

    val batch: BatchModel?
        get() {
            val json = preferences.getString(batchKey, "")
            return try {
                Gson().fromJson(json, BatchModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

    val role: RoleModel?
        get() {
            val json = preferences.getString(roleKey, "")
            return try {
                Gson().fromJson(json, RoleModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

    val roles: ArrayList<RoleModel>?
        get() {
            val json = preferences.getString(rolesKey, "")
            // The TypeToken keeps the element type, so entries become RoleModel objects; the raw
            // ArrayList class used for permissions carries no element type.
            val type = object : TypeToken<ArrayList<RoleModel>>() {}.type
            return try {
                Gson().fromJson<ArrayList<RoleModel>>(json, type)
            } catch (e: Exception) {
                null
            }
        }

    val credentials: CredentialModel?
        get() {
            val json = preferences.getString(credentialsKey, "")
            return try {
                Gson().fromJson(json, CredentialModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

    fun clearSession() {
        // Resets only the token, user and batch; school, role, roles, credentials and permissions
        // survive. Each write is applied asynchronously.
        preferences.edit().putString(accessTokenKey, "").apply()
        preferences.edit().putString(userTokenKey, "").apply()
        preferences.edit().putString(batchKey, "").apply()
    }

    fun saveBatch(batch: BatchModel?){
        // A null batch serialises to the JSON literal null, which the batch getter parses back to
        // null.
        val json = Gson().toJson(batch)
        preferences.edit().putString(batchKey, json).apply()
    }
}
