package api

import org.json.JSONObject

/**
 * What the model hub tells about one model repo (`GET <hub>/api/models/<repo id>`): the repo id,
 * the revision ([sha]) and the files it holds ([siblings]), each with its size when the hub gives
 * one.
 */
class HfRepoInfo(
    @JvmField val modelId: String,
    @JvmField val sha: String?,
    @JvmField val siblings: List<SiblingItem>,
) {
    /** One file of the repo: its path inside the repo and its size in bytes (-1 while unknown). */
    class SiblingItem(@JvmField val rfilename: String, @JvmField var size: Long = -1L)

    /** The revision the files are fetched at: the repo's sha, or "main" when the hub gave none. */
    val revision: String
        get() = if (sha.isNullOrEmpty()) "main" else sha

    companion object {
        /**
         * Reads the hub's JSON answer: `id`, `sha` and `siblings` (`rfilename`, and `size` or
         * `lfs.size` when present). [fallbackId] is used when the answer names no id.
         */
        @JvmStatic
        fun fromJson(json: String, fallbackId: String): HfRepoInfo {
            val obj = JSONObject(json)
            val siblings = ArrayList<SiblingItem>()
            val array = obj.optJSONArray("siblings")
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val name = item.optString("rfilename", "")
                    if (name.isEmpty()) continue
                    var size = item.optLong("size", -1L)
                    if (size < 0) size = item.optJSONObject("lfs")?.optLong("size", -1L) ?: -1L
                    siblings.add(SiblingItem(name, size))
                }
            }
            val id = obj.optString("id", "").ifEmpty { fallbackId }
            val sha = if (obj.isNull("sha")) null else obj.optString("sha", "")
            return HfRepoInfo(id, sha, siblings)
        }
    }
}
