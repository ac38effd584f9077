/*
 * AudioTrack is the track as the screen holds it. AudioTrackParcelable carries the same five
 * fields inside an Intent to MediaPlayerService, where CREATOR rebuilds it.
 */
package com.mineren.ui.audio

// One lesson's track as DatabaseManager.getAllLibTracks builds it.
data class AudioTrack(
    val id: Int,
    val title: String,
    val artist: String,
    val desc: String,
    val audioUrl: String
)

/** An AudioTrack as an Intent extra, for the player service. */
class AudioTrackParcelable(
    val id: Int,
    val title: String,
    val artist: String,
    val desc: String,
    val audioUrl: String
) : android.os.Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // createFromParcel reads in this same order, an Int then four Strings, so a change to one
        // side must be made to the other.
        dest.writeInt(id); dest.writeString(title); dest.writeString(artist); dest.writeString(desc); dest.writeString(audioUrl)
    }

    companion object CREATOR : android.os.Parcelable.Creator<AudioTrackParcelable> {
        /**
         * A null string read back becomes an empty title, artist, description or url.
         */
        override fun createFromParcel(source: android.os.Parcel) = AudioTrackParcelable(
            source.readInt(), source.readString() ?: "", source.readString() ?: "", source.readString() ?: "", source.readString() ?: ""
        )
        override fun newArray(size: Int) = arrayOfNulls<AudioTrackParcelable>(size)
    }
}
