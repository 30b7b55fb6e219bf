/*
 * Holds a native ad item's fields as plain strings, from logo, name and title through body copy
 * and thumbnail to landing button and end card.
 */
package vast.model

data class NativeItem(
        var logo           :     String,
        var name           :     String,
        var title          :     String,
        var adChannel      :     String,
        var adIdentity     :     String,
        var bodyCopy       :     String,
        var thumbnail      :     String,
        var subCopy        :     String,
        var landingButton  :     String,
        var landingTitle   :     String,
        var endCard        :     String
)
