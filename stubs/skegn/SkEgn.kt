// Stand-in for the speech engine SDK and its cloud (not served; recognising speech would outgrow its callers):
// records the microphone, reports its intensity, then saves a WAV file and answers with what it measured.
package skegn

import android.content.Context
import android.media.AudioFormat.*
import android.media.AudioRecord
import android.media.MediaRecorder.AudioSource.MIC
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import kotlin.concurrent.thread

class SkEgn(private val context: Context, appKey: String, secretKey: String?, userId: String, warrantUrl: String) {
    private val main = Handler(Looper.getMainLooper())
    private val pcm = ByteArrayOutputStream()
    private var recording: Thread? = null
    @Volatile private var running = false
    private var peak = 0
    private var onResult: (String) -> Unit = {}

    fun start(coreType: String, onStart: () -> Unit, onVolume: (Int, Int) -> Unit, onError: (String) -> Unit, onResult: (String) -> Unit) {
        val size = AudioRecord.getMinBufferSize(16000, CHANNEL_IN_MONO, ENCODING_PCM_16BIT)
        val recorder = AudioRecord(MIC, 16000, CHANNEL_IN_MONO, ENCODING_PCM_16BIT, size)
        if (recorder.state != AudioRecord.STATE_INITIALIZED) return onError("microphone unavailable")
        this.onResult = onResult
        pcm.reset()
        peak = 0
        running = true
        recorder.startRecording()
        onStart()
        recording = thread {
            val buffer = ByteArray(size)
            while (running) {
                val samples = ByteBuffer.wrap(buffer, 0, recorder.read(buffer, 0, size)).order(LITTLE_ENDIAN).asShortBuffer()
                val intensity = (0 until samples.limit()).maxOfOrNull { Math.abs(samples[it] * 100 / 32768) } ?: continue
                peak = maxOf(peak, intensity)
                pcm.write(buffer, 0, samples.limit() * 2)
                main.post { onVolume(if (intensity > 5) 1 else 0, intensity) }
            }
            recorder.release()
        }
    }

    // false when nothing was recording
    fun cancel(): Boolean {
        running = false
        recording?.join() ?: return false
        recording = null
        return true
    }

    fun stop() {
        if (!cancel()) return
        val data = pcm.toByteArray()
        val wav = File(context.cacheDir, "skegn-${System.currentTimeMillis()}.wav")
        wav.writeBytes(ByteBuffer.allocate(44).order(LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + data.size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000).putInt(32000)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(data.size).array() + data)
        val result = JSONObject().put("sentence", "${data.size / 32} ms, peak $peak%")
        val json = JSONObject().put("audioUrl", wav.path).put("result", result).toString()
        main.post { onResult(json) }
    }
}
