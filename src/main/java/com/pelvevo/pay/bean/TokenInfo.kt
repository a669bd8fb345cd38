package com.pelvevo.pay.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Gson maps snake_case keys; all fields are non-null types yet Gson may still leave them null.
 * Stored by the account SDK in tb_token, one row per user name.
 */
@Entity(tableName = "tb_token")
data class TokenInfo(@SerializedName("access_token") val token: String, @SerializedName("refresh_token") val refreshToken: String,
                     @SerializedName("user_id") val userId: Int,@PrimaryKey @ColumnInfo(name = "user_name") @SerializedName("user_name") val userName: String,@SerializedName("jti") val jti: String)
