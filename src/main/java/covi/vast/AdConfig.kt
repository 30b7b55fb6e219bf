/*
 * Holds ad request parameters that can only be created through the nested Builder, whose build
 * copies its fields into the private constructor. The builder normalizes some inputs as they are
 * set, and dty and browser keep their defaults unless passed to the Builder constructor.
 */
package covi.vast

class AdConfig private constructor(
    private val type: String,
    private val pcode: String,
    private val category: String,
    private val dty: String,
    private val browser: Int,
    private val age: Int,
    private val gender: String,
    private val adid: String,
    private val playtype: String
) {

    fun getType() = type

    fun getPcode() = pcode

    fun getCategory() = category

    fun getDty() = dty

    fun getBrowser() = browser

    fun getAge() = age

    fun getGender() = gender

    fun getAdid() = adid

    fun getPlaytype() = playtype

    data class Builder(
        var type: String = "",
        var pcode: String = "",
        var category: String = "",
        private val dty: String = "a",
        private val browser: Int = 2,
        var age: Int = 0,
        var gender: String = "",
        var adid: String = "",
        var playtype: String = "atp"
    ) {

        fun withType(type: String) = apply {
            this.type = type.lowercase().trim().let {
                // " PROD " becomes prod; any other value, such as stage, becomes dev.
                if (it == "dev" || it == "prod") it else "dev"
            }
        }

        fun withPcode(pcode: String) = apply { this.pcode = pcode }

        fun withCategory(category: String) = apply { this.category = category }

        fun withAge(age: Int) = apply { this.age = if (age < 0) 0 else age }

        fun withGender(gender: String) = apply { this.gender = gender }

        fun withAdid(adid: String) = apply { this.adid = adid }

        fun withPlaytype(playtype: String) = apply {
            this.playtype = playtype.lowercase().trim().let {
                // Unknown text falls back to ctp, e.g. "Banner" gives ctp, while a builder whose
                // withPlaytype is never called keeps atp.
                if (it == "atp" || it == "ctp") it else "ctp"
            }

        }

        fun build() = AdConfig(type, pcode, category, dty, browser, age, gender, adid, playtype)

    }

}
