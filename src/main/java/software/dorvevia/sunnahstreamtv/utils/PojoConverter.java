/*
 * Copies the shared fields between Movie and Playlist so that one kind can be shown or stored as
 * the other. The movie's video URL and the playlist's fetch URL map onto each other, so a round
 * trip keeps that URL. The four type flags are set only when the source is marked as a video or
 * audio lecture.
 */
package software.dorvevia.sunnahstreamtv.utils;

import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;

public abstract class PojoConverter
{
    public static Playlist movieToPlaylist(Movie movie)
    {
        Playlist playlist = new Playlist();
        playlist.setVideoId(movie.getVideoId());
        playlist.setTitle(movie.getTitle());
        playlist.setChannelId(movie.getChannelId());
        playlist.setChannelTitle(movie.getChannelTitle());
        playlist.setDescription(movie.getDescription());
        playlist.setThumbnailUrl(movie.getThumbnailUrl());
        playlist.setPublishedAt(movie.getPublishedAt());
        playlist.setGetVideosOfPlaylistURL(movie.getVideoUrl());

        // Video is checked before audio, so a source flagged as both becomes a video lecture. If
        // neither flag is true, this method sets none of the four flags.
        if ((movie.getIsVideoLecture() != null) && movie.getIsVideoLecture()) {
            playlist.setIsLiveVideo(false);
            playlist.setIsLiveAudio(false);
            playlist.setIsAudioLecture(false);
            playlist.setIsVideoLecture(true);
        }
        else if ((movie.getIsAudioLecture() != null) && movie.getIsAudioLecture()) {
            playlist.setIsLiveVideo(false);
            playlist.setIsLiveAudio(false);
            playlist.setIsAudioLecture(true);
            playlist.setIsVideoLecture(false);
        }

        // Always marks the result as a single item, never as a playlist.
        playlist.setIsPlaylist(false);
        return playlist;
    }

    public static Movie playlistToMovie(Playlist playlist)
    {
        Movie movie = new Movie();
        movie.setVideoId(playlist.getVideoId());
        movie.setTitle(playlist.getTitle());
        movie.setChannelId(playlist.getChannelId());
        movie.setThumbnailUrl(playlist.getThumbnailUrl());
        movie.setPublishedAt(playlist.getPublishedAt());
        movie.setVideoUrl(playlist.getGetVideosOfPlaylistURL());

        // Channel title and description are copied only for video lectures. Audio lectures get
        // empty strings, and a playlist with neither flag leaves them unset.
        if ((playlist.getIsVideoLecture() != null) && playlist.getIsVideoLecture()) {
            movie.setChannelTitle(playlist.getChannelTitle());
            movie.setDescription(playlist.getDescription());

            movie.setIsLiveVideo(false);
            movie.setIsLiveAudio(false);
            movie.setIsAudioLecture(false);
            movie.setIsVideoLecture(true);
        }
        else if ((playlist.getIsAudioLecture() != null) && playlist.getIsAudioLecture()) {
            movie.setChannelTitle("");
            movie.setDescription("");

            movie.setIsLiveVideo(false);
            movie.setIsLiveAudio(false);
            movie.setIsAudioLecture(true);
            movie.setIsVideoLecture(false);
        }
        return movie;
    }
}
