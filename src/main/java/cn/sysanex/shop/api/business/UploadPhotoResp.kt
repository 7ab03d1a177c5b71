/*
 * Response payload of uploadPhoto, holding the single url string it returns.
 */
package cn.sysanex.shop.api.business

data class UploadPhotoResp(
    val url: String
)
