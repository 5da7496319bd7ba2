/*
 * Reads and writes HybridDetailItem as a JSON object with Moshi, keeping one adapter per property
 * type. fromJson matches each name to an index in options and skips unknown names. It rejects an
 * explicit null for a non-nullable property at once, but reports missing required properties only
 * after the object ends. Because commentsAllowed has a default, a bitmask records whether it was
 * read. That mask chooses between the plain constructor and a reflective default-argument
 * constructor, which is cached in constructorRef.
 */
package nl.teltetro.data.timeline

import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HybridDetailItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HybridDetailItem>() {
  /**
   * The position of each name is the branch number in fromJson's when, so this order must stay in
   * step with cases 0 to 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "publishedAt", "title",
      "images", "url", "hybrid", "partners", "commentsAllowed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
      "publishedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val imagesAdapter: JsonAdapter<Images> = moshi.adapter<Images>(Images::class.java,
      emptySet(), "images")

  /**
   * url and partners accept whatever their adapter returns, null included, without the null check
   * that the required properties get.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "url")

  private val hybridAdapter: JsonAdapter<Hybrid> = moshi.adapter<Hybrid>(Hybrid::class.java,
      emptySet(), "hybrid")

  private val nullablePartnerListAdapter: JsonAdapter<List<Partner>?> =
      moshi.adapter<List<Partner>?>(Types.newParameterizedType(List::class.java, Partner::class.java),
          emptySet(), "partners")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "commentsAllowed")

  /**
   * Volatile, so a constructor found on one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HybridDetailItem>? = null

  /**
   * The capacity 38 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 16 for
   * the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HybridDetailItem").append(')')
  }

  override fun fromJson(reader: JsonReader): HybridDetailItem {
    var id: Int? = null
    var publishedAt: Date? = null
    var title: String? = null
    var images: Images? = null
    var url: String? = null
    var hybrid: Hybrid? = null
    var partners: List<Partner>? = null
    // A placeholder that reaches a constructor as a real value only after case 7 has replaced it.
    var commentsAllowed: Boolean? = false
    // A cleared bit marks a defaulted argument that was read; set bits use the constructor default
    var mask0 = -1
    reader.beginObject()
    do {
        if (!reader.hasNext()) {
            break
        }
        when (reader.selectName(options)) {
        -1 -> {
            // Unknown properties are dropped along with their values, so extra server fields do
            // not fail parsing.
            reader.skipName()
            reader.skipValue()
        }
        0 -> {
            id = intAdapter.fromJson(reader)
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        1 -> {
            publishedAt = dateAdapter.fromJson(reader)
            if (publishedAt == null) {
                throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
            }
        }
        2 -> {
            title = stringAdapter.fromJson(reader)
            if (title == null) {
                throw Util.unexpectedNull("title", "title", reader)
            }
        }
        3 -> {
            images = imagesAdapter.fromJson(reader)
            if (images == null) {
                throw Util.unexpectedNull("images", "images", reader)
            }
        }
        4 -> {
            url = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
            hybrid = hybridAdapter.fromJson(reader)
            if (hybrid == null) {
                throw Util.unexpectedNull("hybrid", "hybrid", reader)
            }
        }
        6 -> {
            partners = nullablePartnerListAdapter.fromJson(reader)
        }
        7 -> {
            commentsAllowed = booleanAdapter.fromJson(reader)
            if (commentsAllowed == null) {
                throw Util.unexpectedNull("commentsAllowed", "commentsAllowed", reader)
            }
            // Clears bit 7 (value 128), which stands for the eighth parameter, commentsAllowed; -1
            // and 0xffffff7f leaves -129.
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        }
    } while (true)
    reader.endObject()
    // Equality holds only when every defaulted property, here just commentsAllowed, was read. The
    // plain constructor is then used, and commentsAllowed!! cannot fail because case 7 throws on
    // null.
    if (mask0 == 0xffffff7f.toInt()) {
      return HybridDetailItem(
          id ?: throw Util.missingProperty("id", "id", reader),
          publishedAt ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          images ?: throw Util.missingProperty("images", "images", reader),
          url,
          hybrid ?: throw Util.missingProperty("hybrid", "hybrid", reader),
          partners,
          commentsAllowed!!
      )
    }
    // The reflected constructor takes the eight properties plus an int mask and a marker. It is
    // looked up once and then reused from constructorRef.
    val constructor = constructorRef
        ?: HybridDetailItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Date::class.java, String::class.java, Images::class.java, String::class.java,
        Hybrid::class.java, List::class.java, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
    }
    // Here commentsAllowed is still false, but bit 7 is set, so the constructor ignores it. Missing
    // required properties are reported only after the whole object has been consumed.
    return constructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        publishedAt ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        images ?: throw Util.missingProperty("images", "images", reader),
        url,
        hybrid ?: throw Util.missingProperty("hybrid", "hybrid", reader),
        partners,
        commentsAllowed,
        mask0,
        null
    )
  }

  /**
   * Writes all eight names in declaration order every time, including url and partners when they
   * are null; a null item itself is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value_: HybridDetailItem?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("publishedAt")
    dateAdapter.toJson(writer, value_.publishedAt)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("hybrid")
    hybridAdapter.toJson(writer, value_.hybrid)
    writer.name("partners")
    nullablePartnerListAdapter.toJson(writer, value_.partners)
    writer.name("commentsAllowed")
    booleanAdapter.toJson(writer, value_.commentsAllowed)
    writer.endObject()
  }
}
