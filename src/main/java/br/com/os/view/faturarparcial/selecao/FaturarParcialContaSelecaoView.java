/*
 * Same selection flow as the origin-account view, but the chosen account is set into the
 * partial-billing screen's other account combo instead of the origin one.
 */
package br.com.os.view.faturarparcial.selecao;

import br.com.biblioteca.BibliotecaComponents;
import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.view.conta.ContaView;
import br.com.os.view.faturarparcial.FaturarParcialGUI;
import br.com.systech.view.gui.Main;

/**
 * View de seleção de conta.
 */
public class FaturarParcialContaSelecaoView extends ContaView {

	private FaturarParcialGUI faturarParcialGUI;
	
	public FaturarParcialContaSelecaoView(Main main, FaturarParcialGUI faturarParcialGUI) {
		super(main);
		this.faturarParcialGUI = faturarParcialGUI;
	}
	
	public void selecionar() {
		// A value of -1 means no row is selected; the user is alerted and the window stays open.
		if(super.tabela.getSelectedRow() == -1) {
			BibliotecaComponents.alert(this, "Por favor, selecione um registro!");
		} else {
			String codigo = super.tabela.getModel().getValueAt(super.tabela.convertRowIndexToModel(super.tabela.getSelectedRow()), 0).toString();
			Conta conta = this.faturarParcialGUI.getContaDAO().get(codigo);
			// The combo is reset before the looked-up account is set into it.
			this.faturarParcialGUI.resetarComboConta();
			this.faturarParcialGUI.setarContaAoCombo(conta);
			dispose();
		}
	}
}
