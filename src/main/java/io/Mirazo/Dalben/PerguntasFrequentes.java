/*
 * Builds a static FAQ screen. onCreate sets up a toolbar whose back arrow closes the activity,
 * then criaperguntas creates nineteen hard-coded question models and appends one inflated row per
 * model to the lista1 container. Each row starts with its answer hidden, and tapping the question
 * header shows or hides only that row's answer. No data is fetched; the whole list lives in code.
 */
package io.Mirazo.Dalben;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PerguntasFrequentes extends AppCompatActivity {
	private Context mContext;
	FuncoesBasicas fb=new FuncoesBasicas();

	String urlf=FuncoesBasicas.urlf;
	ProgressDialog progress = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_perguntasestilo must contain both the toolbar and the lista1 container that
		// criaperguntas fills.
		setContentView(R.layout.activity_perguntasestilo);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The title is hidden while the up arrow is shown; what the arrow does is set by the click
		// listener below.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish returns to whatever screen started this one.
				finish();
			}
		});

		mContext=this;
		// Rows are added synchronously during onCreate, so the full list is in place before the
		// screen first draws.
		criaperguntas();

	}
	/**
	 * Each PerguntaModel gets a running number and two strings; preencheuni later shows its
	 * pergunta field as the header and its resposta field as the hidden answer. Line breaks
	 * written as \n inside a string show as new lines in the TextView.
	 */
	public void criaperguntas(){
		PerguntaModel p1=new PerguntaModel(1,"O que é o Meu Estilo?","O Meu Estilo é um novo tipo de oferta do programa Estilo Dalben que é exclusiva do Aplicativo Dalben.\nClicando em “Eu Quero”,  você ativa a oferta desejada e ganha ainda mais descontos nos produtos selecionados. E tem mais! Você também pode compartilhar estes descontos com seus amigo. Basta você escolhe onde quer compartilhar a oferta do Dalben com seus amigos\n- Facebook, Twitter, Google +, SMS ou Whatsaap. \nÉ gerado um cupom promocional de desconto, que você pode consultar na aba “Minha Seleção” do APP, que fica atrelado ao CPF do cliente e será aplicado automaticamente no caixa.\n");
		PerguntaModel p2=new PerguntaModel(2,"O Meu Estilo é um aplicativo?","Não. O Meu Estilo é um tipo de oferta disponível para Clientes Estilo, que está disponível no app do programa.");
		PerguntaModel p3=new PerguntaModel(3,"Preciso ser cadastrado no programa Estilo Dalben para usar “Meu Estilo”?","Sim. O Meu Estilo é uma oferta exclusiva para os clientes cadastrados no programa Estilo Dalben.");
		PerguntaModel p4=new PerguntaModel(4,"Como eu compartilho uma oferta para garantir meu desconto?","No APP Dalben, clique no botão “ eu quero” logo abaixo das ofertas que você mais se interessa. Informe seu CPF no programa Estilo Dalben ao passar pelo caixa e pronto! Importante: não se esqueça de ativar a oferta antes de informar o CPF e iniciar o registro das compras no caixa.");
		PerguntaModel p5=new PerguntaModel(5,"Para ganhar os descontos das ofertas que compartilhei os meus amigos precisam ser Cliente Estilo Dalben?","Sim. Se não possuírem cadastro ainda, devem se cadastrar gratuitamente no programa.");
		PerguntaModel p6=new PerguntaModel(6,"Como meus amigos ganham os mesmos descontos que eu compartilhei?","Escolha o canal de compartilhamento das ofertas ( Facebook, Twitter, Google +, SMS ou Whatsaap). Quando seus amigos visualizarem sua publicação, eles devem clicar nela. Ao clicar, terão acesso à uma página do compartilhamento da oferta. Nesta página haverá um código alfa numérico referente ao cupom de desconto da oferta. Para garantir este desconto, seus amigos devem baixar o APP do Dalben, serem cadastrados ou se cadastrarem no programa Estilo Dalben. Devem clicar em “ ganhei um cupom” e precisam inserir o código alfa numérico nesta tela. Pronto!");
		PerguntaModel p7=new PerguntaModel(7,"Com quantos amigos posso compartilhar ofertas?","Com quantos amigos você quiser. Não há limites.");
		PerguntaModel p8=new PerguntaModel(8,"A ativação de ofertas é só feito por meio do aplicativo?","Sim. Você deve baixar ou atualizar o APP Meu Estilo Dalben para poder ativar ofertas e ganhar ainda mais descontos.");
		PerguntaModel p9=new PerguntaModel(9,"As ofertas Meu Estilo estão sinalizadas nas lojas?","1.Sim e Não. No bloco “ Ofertas Secretas para você” constam ofertas exclusivas de acordo com as suas compras mais recentes feitas e negociações comerciais com fornecedores. Os Supermercados Dalben LTDA não garante as mesmas ofertas para todos os Clientes Fidelidade. Estas ofertas não estarão sinalizadas nas lojas, pois são exclusivas. No bloco “Ofertas APP Meu Estilo” constam ofertas válidas para todos os clientes que possuem o APP Meu Estilo e estão sinalizadas nas lojas através de cartazes promocionais. Basta ativar a oferta no APP clicando em “eu quero” e informar o CPF para o programa Estilo Dalben ao passar pelo caixa.");
		PerguntaModel p10=new PerguntaModel(10,"Qual a validade das ofertas?","As ofertas Meu Estilo tem validades diferentes. Consulte no APP.");
		PerguntaModel p11=new PerguntaModel(11,"Posso comprar quantas produtos quiser com o desconto?","Sim, desde que as ofertas estejam dentro das validades anunciadas.");
		PerguntaModel p12=new PerguntaModel(12,"Consigo comprar produtos com os descontos que ganhei mais de uma vez?","Sim, o desconto é aplicado dentro da validade das ofertas anunciadas. Você comprar quantas vezes quiser ou até durarem os estoques.(exceto para casos de compras limitadas em quantidade por CPF)");
		PerguntaModel p13=new PerguntaModel(13,"Preciso arivar de novo a oferta para comprar mais de uma vez?","Não, uma vez ativada a oferta, o desconto será aplicado até a validade da mesma.");
		PerguntaModel p14=new PerguntaModel(14,"Como ver o desconto no cupom fiscal?","Os descontos Meu Estilo serão aplicados em cada item do produto no cupom fiscal.");
		PerguntaModel p15=new PerguntaModel(15,"Quantas ofertas posso ativar de uma só vez?","O cliente poderá ativar todas as ofertas disponíveis para ele, desde que faça esse procedimento uma a uma. Não há restrição para o número de ativações.");
		PerguntaModel p16=new PerguntaModel(16,"Qual o usuário de login do APP? Qual a senha?","O login do usuário do app é seu CPF cadastrado no programa. A senha de acesso é a mesma utilizada nos sites. Caso o cliente ainda não tenha senha em um destes sites, ele poderá cadastrar pelo aplicativo, desde que tenha um e-mail válido cadastrado.");
		PerguntaModel p17=new PerguntaModel(17,"O que devo fazer caso esqueça a senha?","Caso tenha esquecido a senha cadastrada, pelo app o cliente poderá clicar no link “Esqueci minha senha”. Um e-mail ou SMS para redefinir uma nova senha será enviado para o e-mail/ SMS válido cadastrado no programa, de acordo com seu canal de contato de preferência.");
		PerguntaModel p18=new PerguntaModel(18,"Como posso procurar os APPs?","O app Dalben está disponível para IOS na Apple Store e para Androide na Play Store. A busca deve ser feita pelo nome “ Dalben” ou “Meu Estilo Dalben”.");
		PerguntaModel p19=new PerguntaModel(19,"Posso me cadastrar no programa Estilo Dalben pelo APP?","Sim, o cliente que ainda não faz parte do programa pode se cadastrar pelo app. Ele deverá digitar seu CPF na primeira tela. O app exibirá um formulário com todos os campos obrigatórios para preenchimento. O cadastro é online.");
		// The order of the addView calls below is the order the questions appear on screen.
		// findViewById returns null if lista1 is absent from the layout, and the first addView
		// would then throw.
		LinearLayout lista1=(LinearLayout)findViewById(R.id.lista1);
		lista1.addView(preencheuni(p1));
		lista1.addView(preencheuni(p2));
		lista1.addView(preencheuni(p3));
		lista1.addView(preencheuni(p4));
		lista1.addView(preencheuni(p5));
		lista1.addView(preencheuni(p6));
		lista1.addView(preencheuni(p7));
		lista1.addView(preencheuni(p8));
		lista1.addView(preencheuni(p9));
		lista1.addView(preencheuni(p10));
		lista1.addView(preencheuni(p11));
		lista1.addView(preencheuni(p12));
		lista1.addView(preencheuni(p13));
		lista1.addView(preencheuni(p14));
		lista1.addView(preencheuni(p15));
		lista1.addView(preencheuni(p16));
		lista1.addView(preencheuni(p17));
		lista1.addView(preencheuni(p18));
		lista1.addView(preencheuni(p19));

	}
	/**
	 * Inflates one container_pergunta row for a model and wires its collapse toggle; the row is
	 * returned unattached, so the caller must add it to a parent.
	 */
	public LinearLayout preencheuni(PerguntaModel p){
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflating with a null parent drops the root's XML layout parameters, so the row takes
		// lista1's default parameters when addView attaches it.
		LinearLayout areaCnt=(LinearLayout) layoutInflater.inflate(R.layout.container_pergunta, null);
		LinearLayout botaopergunta=(LinearLayout)areaCnt.findViewById(R.id.perg1);
		LinearLayout corpopergunta=(LinearLayout)areaCnt.findViewById(R.id.corpoperg1);
		TextView texto1=(TextView)areaCnt.findViewById(R.id.texto1);
		TextView texto2=(TextView)areaCnt.findViewById(R.id.texto2);
		// Answers start collapsed; GONE also frees the answer's space, so a closed row is only as
		// tall as its header.
		corpopergunta.setVisibility(View.GONE);
		// The header carries its whole row as a tag, so the click logic can find the matching
		// answer from the clicked view alone.
		botaopergunta.setTag(areaCnt);
		// Tapping the question toggles the visibility of its answer
		botaopergunta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout linha=(LinearLayout)v.getTag();
				// The lookup runs inside the tagged row, not the activity, because every row has a
				// view with the id corpoperg1; an activity-wide search would return only the first
				// one.
				LinearLayout corpo1=(LinearLayout)linha.findViewById(R.id.corpoperg1);
				// Any state other than VISIBLE, including INVISIBLE, opens the answer on the next
				// tap.
				if(corpo1.getVisibility()==View.VISIBLE){
					corpo1.setVisibility(View.GONE);
				}else{
					corpo1.setVisibility(View.VISIBLE);
				}

			}
		});
		// Text is set after the listener is attached; the order is harmless because the listener
		// reads only visibility.
		texto1.setText(p.pergunta);
		texto2.setText(p.resposta);


		return areaCnt;
	}

}
