// Stand-in for Agora's voice SDK (a native engine that talks to Agora's cloud, not to be had here).
// One engine a process, made by create and ended by destroy; it keeps what it is told (channel,
// uid, role, mutes, speaker, profile, volume indication, the mixing file and where it has got to)
// and answers a join, a leave or a change of the mixing at once, on the caller's thread, through its
// handlers. Methods return 0 on success, ERR_NOT_INITIALIZED once the engine is destroyed.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_INITIALIZED = -7;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine engine;

    private final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<IRtcEngineEventHandler>();
    private volatile boolean destroyed;
    private int channelProfile;
    private int clientRole = 2;
    private boolean speakerphone;
    private int volumeInterval;
    private int volumeSmooth;
    private boolean reportVad;
    private int audioProfile;
    private int audioScenario;
    private String channel;
    private String token;
    private int uid;
    private long joinedAt;
    private boolean remoteMuted;
    private boolean localMuted;
    private int recordingVolume = 100;
    private String mixingFile;
    private int mixingCycle;
    private int mixingVolume = 100;
    /** Milliseconds played before mixingSince; mixingSince is -1 while paused. */
    private long mixingPlayed;
    private long mixingSince = -1;
    private int voiceChanger;
    private int reverbPreset;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        handlers.add(handler);
    }

    /** Returns the process's engine, making it first; an empty app id is refused. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("app id is empty");
        }
        if (engine == null) {
            engine = new RtcEngine(appId, handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.destroyed = true;
            engine = null;
        }
    }

    private int apply(Runnable change) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        change.run();
        return 0;
    }

    /** Applies a change of the mixing, then tells the handlers its state: 710 playing, 711 paused, 713 stopped. */
    private int mixing(int state, Runnable change) {
        int code = apply(change);
        if (code == 0) {
            for (IRtcEngineEventHandler handler : handlers) {
                handler.onAudioMixingStateChanged(state, 0);
            }
        }
        return code;
    }

    public int setChannelProfile(int profile) {
        return apply(() -> channelProfile = profile);
    }

    /** 1 broadcaster, 2 audience. */
    public int setClientRole(int role) {
        if (role != 1 && role != 2) {
            return ERR_INVALID_ARGUMENT;
        }
        return apply(() -> clientRole = role);
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return apply(() -> speakerphone = defaultToSpeaker);
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return apply(() -> speakerphone = enabled);
    }

    /** An interval of 0 or less turns the indication off. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return apply(() -> {
            volumeInterval = Math.max(interval, 0);
            volumeSmooth = smooth;
            this.reportVad = reportVad;
        });
    }

    public int setAudioProfile(int profile, int scenario) {
        return apply(() -> {
            audioProfile = profile;
            audioScenario = scenario;
        });
    }

    /** A uid of 0 gets one the engine assigns; a second join before leaving is rejected. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        this.token = token;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channel, uid, 0);
        }
        return 0;
    }

    /** Leaving outside a channel does nothing; leaving one hands the handlers its stats. */
    public int leaveChannel() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = 1;
            channel = null;
            token = null;
            uid = 0;
            for (IRtcEngineEventHandler handler : handlers) {
                handler.onLeaveChannel(stats);
            }
        }
        return 0;
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int renewToken(String token) {
        return apply(() -> this.token = token);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return apply(() -> remoteMuted = muted);
    }

    public int muteLocalAudioStream(boolean muted) {
        return apply(() -> localMuted = muted);
    }

    public int adjustRecordingSignalVolume(int volume) {
        return apply(() -> recordingVolume = volume);
    }

    /** Plays from the start; the position then runs with the clock until paused or stopped. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return mixing(710, () -> {
            mixingFile = filePath;
            mixingCycle = cycle;
            mixingPlayed = 0;
            mixingSince = SystemClock.elapsedRealtime();
        });
    }

    public int stopAudioMixing() {
        return mixing(713, () -> {
            mixingFile = null;
            mixingPlayed = 0;
            mixingSince = -1;
        });
    }

    public int pauseAudioMixing() {
        return mixing(711, () -> {
            mixingPlayed = mixingPosition();
            mixingSince = -1;
        });
    }

    public int resumeAudioMixing() {
        return mixing(710, () -> {
            if (mixingFile != null && mixingSince < 0) {
                mixingSince = SystemClock.elapsedRealtime();
            }
        });
    }

    public int adjustAudioMixingVolume(int volume) {
        return apply(() -> mixingVolume = volume);
    }

    /** Milliseconds played of the mixing file. */
    public int getAudioMixingCurrentPosition() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        return mixingPosition();
    }

    private int mixingPosition() {
        return (int) (mixingPlayed + (mixingSince < 0 ? 0 : SystemClock.elapsedRealtime() - mixingSince));
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return apply(() -> this.voiceChanger = voiceChanger);
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return apply(() -> reverbPreset = preset);
    }

    @Override
    public String toString() {
        return "RtcEngine{appId=" + appId + (destroyed ? ", destroyed" : "") + ", channel=" + channel + ", uid=" + uid
                + ", channelProfile=" + channelProfile + ", role=" + clientRole + ", remoteMuted=" + remoteMuted
                + ", localMuted=" + localMuted + ", speakerphone=" + speakerphone + ", recordingVolume=" + recordingVolume
                + ", audioProfile=" + audioProfile + "/" + audioScenario
                + ", volumeIndication=" + volumeInterval + "/" + volumeSmooth + "/" + reportVad
                + ", mixing=" + mixingFile + " x" + mixingCycle + " at " + mixingPosition() + "ms, volume " + mixingVolume
                + ", voiceChanger=" + voiceChanger + ", reverbPreset=" + reverbPreset + "}";
    }
}
