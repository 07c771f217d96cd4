package io.Mirazo.Dalben;

/**
 * One question and its answer on PerguntasFrequentes. The number is read by nothing, so it is
 * not kept.
 */
public class PerguntaModel {

	/**
	 * These fields are package-private, with no getters.
	 */
	String pergunta;
	String resposta;

	public PerguntaModel(int numero, String pergunta, String resposta) {
		this.pergunta = pergunta;
		this.resposta = resposta;
	}
}
