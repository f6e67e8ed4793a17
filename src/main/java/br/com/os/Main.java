package br.com.os;

public class Main {

}
