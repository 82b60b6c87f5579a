package unnamed

import com.google.gson.annotations.SerializedName

/** Binds a model field to its JSON key; Gson reads it. */
typealias JsonKey = SerializedName
