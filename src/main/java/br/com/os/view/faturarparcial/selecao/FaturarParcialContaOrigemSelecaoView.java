/*
 * Lets the user pick an account from the inherited account table and hands it back to the
 * partial-billing screen as the origin account. It looks the account up by its code through that
 * screen's account DAO, then closes itself.
 */
package br.com.os.view.faturarparcial.selecao;

import br.com.biblioteca.BibliotecaComponents;
import br.com.financeiro.infra.beans.Conta;
import br.com.financeiro.view.conta.ContaView;
import br.com.os.view.faturarparcial.FaturarParcialGUI;
import br.com.systech.view.gui.Main;

/**
 * View de seleção de conta de origem.
 */
public class FaturarParcialContaOrigemSelecaoView extends ContaView {

	private FaturarParcialGUI faturarParcialGUI;
	
	public FaturarParcialContaOrigemSelecaoView(Main main, FaturarParcialGUI faturarParcialGUI) {
		super(main);
		this.faturarParcialGUI = faturarParcialGUI;
	}
	
	public void selecionar() {
		if(super.tabela.getSelectedRow() == -1) {
			BibliotecaComponents.alert(this, "Por favor, selecione um registro!");
		} else {
			// The selected view row is converted to a model index before column 0 is read, so a
			// sorted or filtered table still yields the code of the row the user picked.
			String codigo = super.tabela.getModel().getValueAt(super.tabela.convertRowIndexToModel(super.tabela.getSelectedRow()), 0).toString();
			Conta conta = this.faturarParcialGUI.getContaDAO().get(codigo);
			this.faturarParcialGUI.resetarComboContaOrigem();
			this.faturarParcialGUI.setarContaAoComboOrigem(conta);
			dispose();
		}
	}	
}
