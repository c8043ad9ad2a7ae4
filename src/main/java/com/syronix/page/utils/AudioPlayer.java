/*
 * Plays audio either from http/https URLs or from raw resources looked up by file name, keeping
 * one MediaPlayer per key in a network map, a raw map and a map of pause flags. startPlay resumes
 * a paused player if one exists, and otherwise builds a new player. The new player prepares
 * asynchronously, starts in its prepared listener, and releases itself and its map entries on
 * completion or error. close, closeAll and pausePlay work on the same maps and report interruption
 * through Callback. All state lives in the single instance from getInstance, so every caller
 * shares the same players and flags.
 */
package com.syronix.page.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.homework.common.utils.IoUtils;
import com.syronix.plugin.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// AudioPlayer 封装音频播放的核心代码类
//      1)参数的最初处理，包括判断路径是网络地址还是raw资源
//      2)交互式返回针对不同情况的不同处理，包括error,start,complete等

public class AudioPlayer {

    /**
     * Created on the first getInstance call and then reused, so the three player and flag maps are
     * shared by all callers.
     */
    private static AudioPlayer instance;
    /**
     * JSON keys written by callToJSONObject.
     */
    private static final String OUTPUT_CODE = "code";
    private static final String OUTPUT_DATA = "data";
    private static final String OUTPUT_DURATION = "duration";
    private static final String OUTPUT_ERRMSG = "errMsg";

    // 播放网络音频的播放器的map集合，key为url，value为其对应的Mediaplayer
    private Map<String, MediaPlayer> netMediaPlayerMap = new HashMap<>();
    // 播放资源音频的播放器的map集合，key为name，value为其对应的Mediaplayer
    private Map<String, MediaPlayer> rawSoundPoolMap = new HashMap<>();
    // 暂停状态的map集合，key为资源地址，true为已经暂停
    private Map<String, Boolean> pauseStatusMap = new HashMap<>();

    private AudioPlayer() {
    }

    /**
     * The codes passed here are 200 for started, 202 for completed, 403 for interrupted or paused,
     * and 500 for error. The duration comes from MediaPlayer.getDuration, or is 0 when no player
     * is at hand.
     */
    public interface Callback {
        void call(long code, long duration, String errMsg, String audioUrl) throws JSONException;
    }

    // 使用单例形式来获得AudioPlayer唯一对象
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }

        return instance;
    }


    // 组合回调JSONObject
    public static JSONObject callToJSONObject(long code, long duration, String errMsg, String audioUrl) throws JSONException {
        // For example, (200, 3000, "", "a.mp3") produces
        // {"code":200,"duration":3000,"errMsg":"","data":{"url":"a.mp3"}}, with the url nested
        // under data.
        JSONObject data = new JSONObject();
        data.put(OUTPUT_CODE, code);
        data.put(OUTPUT_DURATION, duration);
        data.put(OUTPUT_ERRMSG, errMsg);
        data.put(OUTPUT_DATA, new JSONObject().put("url", audioUrl));
        return data;
    }

    // 根据key在网络或资源播放器集合中查找播放器
    private MediaPlayer findMediaPlayer(String audioUrl) {
        MediaPlayer player = null;
        // The network map is checked first, so a key present in both maps resolves to the network
        // player.
        if (netMediaPlayerMap != null && netMediaPlayerMap.containsKey(audioUrl)) {
            player = netMediaPlayerMap.get(audioUrl);
        } else if (rawSoundPoolMap != null && rawSoundPoolMap.containsKey(audioUrl)) {
            player = rawSoundPoolMap.get(audioUrl);
        }

        return player;
    }

    // 获取网络音频MediaPlayer实例
    private MediaPlayer getNetInstance(String audioUrl) {
        // Returns null both for an empty map and for an unknown key.
        if (netMediaPlayerMap == null || netMediaPlayerMap.size() == 0) {
            return null;
        }
        return netMediaPlayerMap.get(audioUrl);
    }

    // 获取raw音频MediaPlayer实例
    private MediaPlayer getRawInstance(String audioUrl) {
        if (rawSoundPoolMap == null || rawSoundPoolMap.size() == 0) {
            return null;
        }
        return rawSoundPoolMap.get(audioUrl);
    }

    // 播放过程发生异常
    private void retErr(String audioUrl, Callback callback) {
        if (callback != null) {
            try {
                // The message depends only on length: an empty key gets "playback link incorrect"
                // and any other key gets "playback error". audioUrl must not be null here.
                callback.call(500L, 0L, audioUrl.length() > 0 ? "播放错误" : "播放链接不正确", audioUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 播放结束
    private void retComplete(String audioUrl, Callback callback) {
        if (callback != null) {
            try {
                callback.call(202L, 0L, "", audioUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 播放开始，回调时长
    private void retStart(String audioUrl, MediaPlayer player, Callback callback) {
        if (callback != null) {
            try {
                // Reports the total length of the media at start time, or 0 when no player was
                // found.
                callback.call(200L, player == null ? 0 : player.getDuration(), "", audioUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 中断播放，回调时长
    private void retInterrupt(String audioUrl, MediaPlayer player, Callback callback) {
        if (callback != null) {
            try {
                callback.call(403L, player == null ? 0 : player.getDuration(), "", audioUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 判断是否有已暂停且仍存在的播放器
    private boolean isRestoreMedia(String code) {
        if (pauseStatusMap != null) {
            // containsKey is checked before get so that unboxing never meets a missing entry.
            if (pauseStatusMap.containsKey(code) && pauseStatusMap.get(code)) {
                // A flag alone is not enough, because the completion and error listeners remove
                // players from the maps. Resuming needs the player to still be stored.
                if ((netMediaPlayerMap != null && netMediaPlayerMap.containsKey(code))
                        || (rawSoundPoolMap != null && rawSoundPoolMap.containsKey(code))) {
                    return true;
                }
            }
        }
        return false;
    }

    // 为了更好的控制暂停状态，利用Map集合，当暂停的时候记录状态，重播的时候取播放器进行播放并回调
    private void pauseMedia(MediaPlayer player, String code) {
        //判断是否播放，不是播放状态无需进行暂停操作
        if (player != null && player.isPlaying()) {
            // The flag is set only for a player that was actually playing. Pausing an idle or
            // still-preparing player leaves no flag, so a later startPlay builds a new player
            // instead of resuming.
            player.pause();
            pauseStatusMap.put(code, true);
        }
    }

    // 取播放器并播放音频，然后回调状态
    private void restoreMedia(MediaPlayer player, String audioUrl, Callback callback) {
        if (player != null) {
            // The start callback and flag removal still happen when player is null, giving a
            // duration of 0.
            player.start();
        }
        // 取出播放器播放后进行回调
        retStart(audioUrl, player, callback);
        pauseStatusMap.remove(audioUrl);
    }

    // 停止并释放播放器
    private void releaseMediaPlayer(MediaPlayer player) {
        // stop is called only while playing, but release is always called. player must be
        // non-null.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }

    // 通过url关闭网络音频
    private boolean closeNet(String audioUrl, MediaPlayer player) {
        // Returns true only when a player was released, which tells close to drop the map and flag
        // entries.
        if (!TextUtils.isEmpty(audioUrl) && player != null) {
            //--释放播放器
            releaseMediaPlayer(player);
            return true;
        }
        return false;
    }

    // 通过资源名关闭资源音频
    private boolean closeRaw(String audioUrl, MediaPlayer player) {
        if (!TextUtils.isEmpty(audioUrl) && player != null) {
            //--释放播放器
            releaseMediaPlayer(player);
            return true;
        }
        return false;
    }

    // 对路径进行判断并调用设置资源播放器和网络播放器的方法
    public void startPlay(Activity activity, final String audioUrl,
                          final boolean loop, final Callback callback) {
        // A null or empty key does nothing and sends no callback.
        if (!TextUtils.isEmpty(audioUrl)) {
            // The resume check comes before the scheme check, so a paused key continues from where
            // it stopped. In that case the loop argument is ignored.
            if (isRestoreMedia(audioUrl)) {
                MediaPlayer player = findMediaPlayer(audioUrl);
                restoreMedia(player, audioUrl, callback);
            } else if (audioUrl.startsWith("http://") || audioUrl.startsWith("https://")) {
                startNetPlay(audioUrl, loop, callback);

            } else {
                startRawPlay(activity, audioUrl, loop, callback);
            }
        }
    }

    // 设置网络播放器并进行播放
    private void startNetPlay(final String audioUrl, final boolean loop, final Callback callback) {
        MediaPlayer player = null;
        try {
            //--如果音频实例存在，先停止并释放，再创建新的Player播放新资源
            if (netMediaPlayerMap != null && netMediaPlayerMap.containsKey(audioUrl)) {
                player = netMediaPlayerMap.get(audioUrl);
                if (player != null) {
                    //--停止并释放播放器，并从集合中删除
                    releaseMediaPlayer(player);
                    netMediaPlayerMap.remove(audioUrl);
                    //--删除可能的暂停标志
                    if (pauseStatusMap != null) {
                        pauseStatusMap.remove(audioUrl);
                    }
                }
            }
            player = new MediaPlayer();
            player.reset();
            // setDataSource can throw IOException. Because the map put comes later, a failed
            // player is never stored.
            player.setDataSource(audioUrl);
            //--设置循环模式
            player.setLooping(loop);
            //--异步准备资源
            player.prepareAsync();
            netMediaPlayerMap.put(audioUrl, player);

            //--播放完成的监听器，释放播放器资源
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The completion callback is sent before the release, then the entry and any
                    // pause flag are dropped so a later startPlay creates a fresh player.
                    retComplete(audioUrl, callback);
                    //--停止并释放播放器，并从集合中删除
                    releaseMediaPlayer(player);
                    if (netMediaPlayerMap.containsKey(audioUrl)) {
                        netMediaPlayerMap.remove(audioUrl);
                    }
                    //--删除可能的暂停标志
                    if (pauseStatusMap != null) {
                        pauseStatusMap.remove(audioUrl);
                    }
                }
            });
            //--添加播放开始监听器，便捷回调
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    //--准备完成后开始播放并回调
                    player.start();
                    // This start callback reports the duration from the player that is now
                    // playing.
                    retStart(audioUrl, player, callback);
                }
            });
            //--播放出现错误的监听器，也释放播放器资源
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    retErr(audioUrl, callback);
                    //--停止并释放播放器，并从集合中删除
                    releaseMediaPlayer(player);
                    if (netMediaPlayerMap.containsKey(audioUrl)) {
                        netMediaPlayerMap.remove(audioUrl);
                    }
                    //--删除可能的暂停标志
                    if (pauseStatusMap != null) {
                        pauseStatusMap.remove(audioUrl);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion listener.
                    return true;
                }
            });

        } catch (IOException e) {
            // By this point the old player for the URL has already been removed, and the new one
            // was never stored. Only a local release and the error callback are needed.
            if (player != null) {
                //--停止并释放播放器
                releaseMediaPlayer(player);
            }
            e.printStackTrace();
            retErr(audioUrl, callback);
        }
    }

    //设置资源播放器并进行播放
    private void startRawPlay(Activity activity, final String audioUrl,
                              final boolean loop, final Callback callback) {
        MediaPlayer player = null;
        AssetFileDescriptor afd = null;
        try {
            // Only the text before the first dot is matched against R.raw names: "click.mp3" and
            // "click.a.mp3" both look up "click". The full key is still what goes into the map.
            String[] est = audioUrl.split("\\.");
            // 在 R.raw 中按文件名（不含扩展名）查找资源ID
            Field[] rawFields = R.raw.class.getDeclaredFields();
            boolean isHas = false;
            int res = 0;
            for (int i = 0; i < rawFields.length; i++) {
                if (rawFields[i].getName().equals(est[0])) {
                    isHas = true;
                    // The field is static, so the object passed to getInt is not used to read it.
                    res = rawFields[i].getInt(R.raw.class);
                    break;
                }
            }
            // The old player for the same name is released only after the resource is confirmed to
            // exist. An unknown name leaves a current player untouched.
            if (isHas) {
                //--如果音频实例存在，先停止并释放，再创建新的Player播放新资源
                if (rawSoundPoolMap != null && rawSoundPoolMap.containsKey(audioUrl)) {
                    player = rawSoundPoolMap.get(audioUrl);
                    if (player != null) {
                        //--停止并释放播放器，并从集合中删除
                        releaseMediaPlayer(player);
                        rawSoundPoolMap.remove(audioUrl);
                        //--删除可能的暂停标志
                        if (pauseStatusMap != null) {
                            pauseStatusMap.remove(audioUrl);
                        }
                    }
                }
                player = new MediaPlayer();
                // The returned descriptor covers the resource's bytes through its start offset and
                // length, which are passed to setDataSource together.
                afd = activity.getResources().openRawResourceFd(res);
                player.reset();

                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());

                //--设置循环模式
                player.setLooping(loop);
                //--异步准备资源
                player.prepareAsync();
                rawSoundPoolMap.put(audioUrl, player);

                //--播放完成的监听器，释放播放器资源
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        retComplete(audioUrl, callback);
                        //--停止并释放播放器，并从集合中删除
                        releaseMediaPlayer(player);
                        if (rawSoundPoolMap.containsKey(audioUrl)) {
                            rawSoundPoolMap.remove(audioUrl);
                        }
                        //--删除可能的暂停标志
                        if (pauseStatusMap != null) {
                            pauseStatusMap.remove(audioUrl);
                        }
                    }
                });
                //--添加播放开始监听器，便捷回调
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        //--准备完成后开始播放并回调
                        player.start();
                        retStart(audioUrl, player, callback);
                    }
                });
                //--播放出现错误的监听器，也释放播放器资源
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        retErr(audioUrl, callback);
                        //--停止并释放播放器，并从集合中删除
                        releaseMediaPlayer(player);
                        if (rawSoundPoolMap.containsKey(audioUrl)) {
                            rawSoundPoolMap.remove(audioUrl);
                        }
                        //--删除可能的暂停标志
                        if (pauseStatusMap != null) {
                            pauseStatusMap.remove(audioUrl);
                        }
                        return true;
                    }
                });
                // MediaPlayer allows the caller to close the descriptor once setDataSource has
                // returned, so it is closed after setup.
                afd.close();
            } else {
                // An unknown resource name is reported as a 500 error with the "playback error"
                // text, since the key is non-empty.
                retErr(audioUrl, callback);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (player != null) {
                //--停止并释放播放器
                releaseMediaPlayer(player);
            }
            retErr(audioUrl, callback);
        } catch (IOException e) {
            if (player != null) {
                //--停止并释放播放器
                releaseMediaPlayer(player);
            }
            // The normal descriptor close is skipped on this path, so the descriptor is closed
            // here.
            IoUtils.closeQuietly(afd);
            e.printStackTrace();
            retErr(audioUrl, callback);
        }
    }

    /**
     * Stops and frees one player by key, choosing the map by the same http or https test as
     * startPlay. audioUrl must be non-null.
     */
    public void close(String audioUrl, Callback callback) {
        MediaPlayer player;
        if (audioUrl.startsWith("http://") || audioUrl.startsWith("https://")) {
            player = getNetInstance(audioUrl);
            //--释放播放器并删除相关数据
            retInterrupt(audioUrl, player, callback);
            // Map entries are removed only when a player was actually released.
            if (closeNet(audioUrl, player)) {
                if (netMediaPlayerMap.containsKey(audioUrl)) {
                    netMediaPlayerMap.remove(audioUrl);
                }
                //--删除可能的暂停标志
                if (pauseStatusMap != null) {
                    pauseStatusMap.remove(audioUrl);
                }
            }
        } else {
            // 利用map集合保存播放器的方式,利用key获取
            player = getRawInstance(audioUrl);
            // Raw keys follow the same order as network keys: report 403 first, then release and
            // remove.
            retInterrupt(audioUrl, player, callback);
            if (closeRaw(audioUrl, player)) {
                if (rawSoundPoolMap.containsKey(audioUrl)) {
                    rawSoundPoolMap.remove(audioUrl);
                }
                if (pauseStatusMap != null) {
                    pauseStatusMap.remove(audioUrl);
                }
            }
        }
    }


    // 关闭所有音频
    public void closeAll(Callback callback) {
        StringBuilder audioUrl = new StringBuilder();
        if (netMediaPlayerMap != null && netMediaPlayerMap.size() > 0) {
            for (Map.Entry<String, MediaPlayer> entry : netMediaPlayerMap.entrySet()) {
                MediaPlayer player = entry.getValue();
                closeNet(entry.getKey(), player);
                audioUrl.append(entry.getKey());
                audioUrl.append(",");
            }
            //--清空集合
            netMediaPlayerMap.clear();
            if (pauseStatusMap != null) {
                // All pause flags are cleared together, not only those for network keys.
                pauseStatusMap.clear();
            }
        }

        if (rawSoundPoolMap != null && rawSoundPoolMap.size() > 0) {
            for (Map.Entry<String, MediaPlayer> entry : rawSoundPoolMap.entrySet()) {
                MediaPlayer player = entry.getValue();
                closeRaw(entry.getKey(), player);
                audioUrl.append(entry.getKey());
                audioUrl.append(",");
            }
            //--清空集合
            rawSoundPoolMap.clear();
            if (pauseStatusMap != null) {
                pauseStatusMap.clear();
            }
        }
        // A single 403 with duration 0 is sent for everything closed, and none is sent when
        // nothing was open.
        if (!TextUtils.isEmpty(audioUrl.toString())) {
            retInterrupt(audioUrl.toString(), null, callback);
        }

    }

    // 暂停播放：audioUrl为空时暂停所有音频，否则暂停对应音频
    public void pausePlay(final String audioUrl, Callback callback) {
        MediaPlayer player = null;

        // An empty key pauses every player. player stays null, so the single 403 that follows
        // carries duration 0 and the empty key.
        if (TextUtils.isEmpty(audioUrl)) {
            if (netMediaPlayerMap != null && netMediaPlayerMap.size() > 0) {
                for (Map.Entry<String, MediaPlayer> entry : netMediaPlayerMap.entrySet()) {
                    pauseMedia(entry.getValue(), entry.getKey());
                }
            }
            if (rawSoundPoolMap != null && rawSoundPoolMap.size() > 0) {
                for (Map.Entry<String, MediaPlayer> entry : rawSoundPoolMap.entrySet()) {
                    pauseMedia(entry.getValue(), entry.getKey());
                }
            }

        } else {
            // 对某一个进行暂停
            if (audioUrl.startsWith("http://") || audioUrl.startsWith("https://")) {
                player = getNetInstance(audioUrl);
                // Only a player that is currently playing is paused and flagged, so startPlay will
                // resume it.
                pauseMedia(player, audioUrl);

            } else {
                // 利用map集合保存播放器的方式
                player = getRawInstance(audioUrl);
                pauseMedia(player, audioUrl);
            }
        }

        // 403 is reported whether or not anything was actually paused.
        retInterrupt(audioUrl, player, callback);
    }
}
