// Stand-in for the speech engine SDK and its cloud (not served; recognising speech would outgrow its callers):
// records the microphone, reports its intensity, then saves a WAV file and answers with what it measured.
package skegn

import android.content.Context
import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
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
    private var onResult: (String, String) -> Unit = { _, _ -> }

    // onResult hears the sentence and the recording's address
    fun start(coreType: String, onStart: () -> Unit, onVolume: (Int, Int) -> Unit, onError: (String) -> Unit, onResult: (String, String) -> Unit) {
        val recorder = AudioRecord(1, 16000, 16, 2, 3200) // microphone, 16 kHz, mono, 16 bit PCM
        if (recorder.state != AudioRecord.STATE_INITIALIZED) return onError("microphone unavailable")
        this.onResult = onResult
        pcm.reset()
        running = true
        recorder.startRecording()
        onStart()
        recording = thread {
            val buffer = ByteArray(3200)
            while (running) {
                val read = recorder.read(buffer, 0, buffer.size)
                if (read <= 0) continue
                pcm.write(buffer, 0, read)
                val intensity = intensity(buffer, read)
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
        val sentence = "${data.size / 32} ms, peak ${intensity(data, data.size)}%"
        main.post { onResult(sentence, wav.path) }
    }

    // The loudest sample, in percent of full scale
    private fun intensity(pcm: ByteArray, length: Int): Int {
        val samples = ByteBuffer.wrap(pcm, 0, length).order(LITTLE_ENDIAN).asShortBuffer()
        return (0 until samples.limit()).maxOfOrNull { Math.abs(samples[it] * 100 / 32768) } ?: 0
    }
}
