/*
 * Receives one recognition run's start, its voice level updates, and finally either a sentence
 * with a URL or an error.
 */
package com.ralrato.listener

interface OnZenrerenSpeechRecognitionListener {
    fun onSpeechRecognitionStart()
    fun onSpeechRecogniting(vadStatus: Int, soundIntensity: Int)
    fun onSpeechRecognitionEnd(recognitionSentence: String, url: String)
    fun onSpeechRecognitionError(errorMsg: String)
}
