// Stand-in for the speech engine SDK and its cloud: records the microphone and answers with what it measured.
package skegn

import android.content.*
import android.media.*
import android.os.*
import java.io.*
import kotlin.concurrent.thread

class SkEgn(private val context: Context, appKey: String, secretKey: String?, userId: String, warrantUrl: String) {
    private var recording: Thread? = null
    @Volatile private var answer: Boolean? = null // once the recording ends: whether to answer

    fun start(coreType: String, onStart: () -> Unit, onVolume: (Int, Int) -> Unit, onError: (String) -> Unit, onResult: (String, String) -> Unit) {
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200)
        if (recorder.state != AudioRecord.STATE_INITIALIZED) return onError("microphone unavailable")
        answer = null
        recorder.startRecording()
        onStart()
        recording = thread {
            val pcm = ByteArrayOutputStream()
            val buffer = ByteArray(3200)
            while (answer == null) {
                val read = recorder.read(buffer, 0, buffer.size)
                if (read <= 0) continue
                pcm.write(buffer, 0, read)
                val intensity = intensity(buffer, read)
                onVolume(if (intensity > 5) 1 else 0, intensity)
            }
            recorder.release()
            if (answer == false) return@thread
            val data = pcm.toByteArray()
            val audio = File(context.cacheDir, "skegn-${System.currentTimeMillis()}.pcm").apply { writeBytes(data) }
            // Answers with the recording's length and peak level in place of recognised text. At
            // 16 kHz, 16-bit mono, 32 bytes make a millisecond, so 32000 bytes give "1000 ms".
            val sentence = "${data.size / 32} ms, peak ${intensity(data, data.size)}%"
            Handler(Looper.getMainLooper()).post { onResult(sentence, audio.path) }
        }
    }

    fun stop(answer: Boolean) {
        this.answer = answer
        recording?.join()
        recording = null
    }

    // The loudest 16 bit sample (little endian), in percent of full scale
    private fun intensity(pcm: ByteArray, length: Int) = (1 until length step 2).maxOfOrNull { Math.abs(pcm[it] * 100 / 128) } ?: 0
}
