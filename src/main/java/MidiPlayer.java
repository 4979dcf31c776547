/*
 * Plays numbered MIDI resources through the MIDP media API, with the single player field holding
 * the current playback. play first releases any existing player, opens the resource named by the
 * id, realizes and prefetches it, registers itself as listener, sets the loop count and full
 * volume, then starts it. release takes the player back through stop, deallocate and close.
 * setMuted releases playback when muting, and play returns at once while muted is set.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * 用于播放MIDI音频文件的类。
 *
 * 使用MIDP 2.0的javax.microedition.media包。
 */
public final class  MidiPlayer implements PlayerListener {

    /** 各音频编号对应的格式 */
	public static final String[] MIME_TYPES = new String[] {
            "audio/midi", "audio/midi", "audio/midi", "audio/midi",
            "audio/midi", "audio/midi", "audio/midi"
    };
	
	public  Player player = null;
	public  boolean muted;

    /** 释放 */
    public  void release() {
        try {
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                // Checked after stop, so a player that was just stopped and now sits in PREFETCHED
                // also frees its resources before close.
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                }
                player.close();
                player = null;
            }
        } catch (Exception ex) {
        }
    }

    /** 播放指定编号的音频数据，play(0-6,0-n)
     * @param id 音频编号
     * @param loopCount 循环次数
     */
    public void play(int id, int loopCount) {
        if (muted) {
            return;
        }
        try {
            release();
            // 存放在根目录下，以序号命名
            InputStream is = this.getClass().
                    getResourceAsStream("/" + id + ".mid");
            // 音频格式默认为audio/midi
            player = Manager.createPlayer(is, MIME_TYPES[id]);
            if (player.getState() == Player.UNREALIZED) {
                player.realize();
            }
            if (player.getState() == Player.REALIZED) {
                player.prefetch();
            }
            // 添加播放监听器
            player.addPlayerListener(this);
            // 要播放的次数，等于循环的次数
            player.setLoopCount(loopCount);
            // 调整声音
            VolumeControl vc = (VolumeControl) player.
                    getControl("VolumeControl");
            // Sets the highest level on the 0–100 scale that VolumeControl uses.
            vc.setLevel(100);
            player.start();
        } catch (Exception ex) {
            // Any failure, such as an id outside the 0–6 range of MIME_TYPES, is printed and the
            // call returns without playing.
            System.out.println("sound:" + ex.toString());
        }
    }

    /** 播放的状态发生变化时被触发，这里不做处理
     * @param player 音频播放器
     * @param evt 事件 
     * @param eventData 事件数据
     */
    public void playerUpdate(Player player, String evt, Object eventData) {
	}
    
    /** 设置是否静音，静音时释放播放器 */
	public void setMuted(boolean muted) {
        this.muted = muted;
        if (this.muted) {
            release();
        }
    }
}
